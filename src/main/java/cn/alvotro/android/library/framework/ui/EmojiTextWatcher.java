/*
 * Removes emoji from an EditText as they are typed. The cursor end is recorded before each change.
 * Afterwards, if the text contains emoji according to StringUtils.containsEmoji, a toast is shown
 * and the newly typed span is deleted.
 */
package cn.alvotro.android.library.framework.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.alvotro.android.library.framework.dialog.ToastTools;
import cn.alvotro.android.library.framework.utils.StringUtils;

public class EmojiTextWatcher implements TextWatcher {

	private Context context;
	private EditText et;
	private CharSequence text;
	private int changedStart;
	private int changedEnd;
	private int endOfBefore;

	public EmojiTextWatcher(Context context, EditText et) {
		this.context = context;
		this.et = et;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int before, int count) {
		endOfBefore = et.getSelectionEnd();
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		this.text = text;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		changedStart = et.getSelectionStart();
		changedEnd = et.getSelectionEnd();
		if(text!=null&&StringUtils.containsEmoji(text.toString())){
			ToastTools.toast8ShortTime(context, "您输入的符号不支持!");
			// Deletes what was entered since beforeTextChanged; for example, with the cursor at 3,
			// typing two characters moves it to 5, so characters 3 to 5 are removed.
			editable.delete(endOfBefore, changedEnd);
			int selectionStart = changedStart;
			et.setText(editable);
			et.setSelection(selectionStart);
		}
	}

}
