/*
 * Pairs a GetUserdataData payload with a GetUserdataMsg part, each a mutable field that stays null
 * until its setter is called.
 */
package com.belvoro.university.bean;

public class GetUserdata1 {

    private GetUserdataData data;
    private GetUserdataMsg msg;

    public GetUserdataData getData() {
        return data;
    }

    public void setData(GetUserdataData data) {
        this.data = data;
    }

    public GetUserdataMsg getMsg() {
        return msg;
    }

    public void setMsg(GetUserdataMsg msg) {
        this.msg = msg;
    }

}
