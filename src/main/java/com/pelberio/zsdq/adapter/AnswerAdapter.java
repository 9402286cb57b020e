/*
 * Adds nothing to TestAnswerAdapter: the constructor passes every argument straight through, so
 * any change to answer rows belongs in the parent class.
 */
package com.pelberio.zsdq.adapter;

import android.content.Context;

import com.pelberio.zsdq.jinterface.onAnswerClickListener;

import java.util.ArrayList;

/**
 * 专项练习和最新试卷的答案列表：与闯关的 TestAnswerAdapter 是同一个列表（同样的构造参数、
 * 只允许作答一次、标出对错并把所选答案内容交给监听者），行布局同为 item_testanswer。
 */
public class AnswerAdapter extends TestAnswerAdapter {

	public AnswerAdapter(Context c, String[] option, ArrayList<String> list, String correctAnswer,
			onAnswerClickListener listener) {
		super(c, option, list, correctAnswer, listener);
	}
}
