/*
 * Carries paging counters as ints. page and currentPage sit side by side, and nothing in this
 * class links them.
 */
package com.renvavo.fitsapp.data;

import android.extend.data.BaseData;

public class PageInfo extends BaseData {
    public int page;
    public int currentCount;    // 当前页总数
    public int totalCount;      // 全部总数
    public int currentPage;     // 当前页
    public int totalPage;       // 全部页数
}
