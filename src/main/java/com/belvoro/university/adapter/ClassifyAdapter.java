/*
 * Category list for buy and transfer posts that reuses PartTimeTypeAdapter's rows and tick
 * handling unchanged, adding only this constructor.
 */
package com.belvoro.university.adapter;

import android.content.Context;

import com.belvoro.university.bean.ClassifyBean;

import java.util.List;

/**
 * 求购、转让的分类：与兼职类型同样的列表，选中的一项打勾
 */
public class ClassifyAdapter extends PartTimeTypeAdapter {

    public ClassifyAdapter(Context context, List<ClassifyBean.Data.Types> list) {
        super(context, list);
    }
}
