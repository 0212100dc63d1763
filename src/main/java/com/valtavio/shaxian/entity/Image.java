package com.valtavio.shaxian.entity;

/**
 * 图片实体类
 *
 */
@SuppressWarnings("serial")
public class Image extends ValueObject {
}
