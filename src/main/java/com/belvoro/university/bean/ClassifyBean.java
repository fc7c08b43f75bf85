package com.belvoro.university.bean;

/**
 * 求购、转让的分类：与兼职类型的回答同样的结构（data.types，check标记选中的一项）
 */
public class ClassifyBean extends PartTimeTypeBean {
}
