package com.mm.parentconcern.utils;

public class AppConstant {

    // Page size for paged list requests ("limit").
    public static final int LIMIT = 25;
}
