/*
 * Declares `scrollTo`, a single callback that takes a String target.
 */
package com.norvinix.collegeex.util;

/**
 * 定义跳转到滚动控件的接口
 */
public interface GoToScrollInter {
    public void scrollTo(String s);
}
