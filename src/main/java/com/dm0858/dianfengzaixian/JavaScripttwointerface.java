/*
 * Stores a constructor-supplied Context and exposes one string method whose body is empty.
 */
package com.dm0858.dianfengzaixian;

import android.content.Context;

public class JavaScripttwointerface {

    private Context mContext;

    public JavaScripttwointerface(Context context) {
        this.mContext = context;
    }

    public void aashowToast(String toast) {

    }


}
