package com.ixvinix.bean;

/**
 * 列表类实体基类
 */
public abstract class Entity extends Base {
}
