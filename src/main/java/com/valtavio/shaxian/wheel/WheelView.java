package com.valtavio.shaxian.wheel;

/**
 * 滚轮控件（只作为监听器的参数类型）
 */
public class WheelView {
}
