/*
 * Wraps one ShoppingItem result with an int ret_code. Nothing links the two, so result may be null
 * whatever ret_code holds.
 */
package com.obnoro.tvbrowser.bean;

public class ShoppingItemWrap {

    private ShoppingItem result;

    private int ret_code;

    public ShoppingItem getResult() {
        return result;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setResult(ShoppingItem result) {
        this.result = result;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

}
