/*
 * Holds a Context given at construction and offers three public methods whose bodies are empty, so
 * calls do nothing.
 */
package com.dm0858.dianfengzaixian;

import android.content.Context;

public class JavaScriptinterface {

    private Context mContext;

    public JavaScriptinterface(Context context) {
        this.mContext = context;
    }

    public void showToast(String toast,String ggg) {

    }

    public void aashowToast(String toast, String oo) {

    }

    public void bbshowToast() {

    }


}
