package com.talneren.entivity;

/**
 * Activity_DownLoad_Course 只声明了这个类型的字段，没有用到任何成员。
 */
public class Scarde_Entity {
}
