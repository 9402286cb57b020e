package com.pelberio.zsdq.model;

/**
 * 错题（ErrorquestionBankActivity 只声明了这种类型的列表）
 */
public class ErrorQuestion {
}
