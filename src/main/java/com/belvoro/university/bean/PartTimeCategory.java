package com.belvoro.university.bean;

/**
 * Part-time types for the type bar's list: the same answer as the publish screen's type list.
 */
public class PartTimeCategory extends PartTimeTypeBean {
}
