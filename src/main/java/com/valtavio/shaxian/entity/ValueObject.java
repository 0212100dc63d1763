/*
 * Empty Serializable base that lets entity subclasses be written with Java serialization.
 */
package com.valtavio.shaxian.entity;

import java.io.Serializable;

public class ValueObject implements Serializable{
}
