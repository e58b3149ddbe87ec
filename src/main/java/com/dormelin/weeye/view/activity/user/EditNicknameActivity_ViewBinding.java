/*
 * Connects EditNicknameActivity's nickname field and save button to a view tree. The field is
 * assigned into the activity, and a tap on the save button calls onPostNicknameData through a
 * debouncing listener, so a quick double tap submits once. The one-argument form uses the window's
 * decor view as the root. unbind undoes this once: it nulls the field and the listener, then
 * unbinds the superclass.
 */
package com.dormelin.weeye.view.activity.user;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.R;
import com.dormelin.weeye.view.activity.BaseActivity_ViewBinding;
import com.dormelin.weeye.view.widget.ClearEditText;

public class EditNicknameActivity_ViewBinding extends BaseActivity_ViewBinding {
    private EditNicknameActivity target;

    /**
     * Kept only so unbind can remove the save button's click listener.
     */
    private View view7f0900db;

    @UiThread
    public EditNicknameActivity_ViewBinding(EditNicknameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditNicknameActivity_ViewBinding(final EditNicknameActivity target, View source) {
        super(target, source);

        this.target = target;

        target.clearEtNickname = Utils.findRequiredViewAsType(source,
                R.id.clear_et_nickname, "field 'clearEtNickname'", ClearEditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onPostNicknameData'");
        view7f0900db = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPostNicknameData();
            }
        });
    }

    @Override
    public void unbind() {
        EditNicknameActivity target = this.target;
        // Calling unbind a second time fails here because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.clearEtNickname = null;

        // The listener is detached so the button no longer refers back to the activity.
        view7f0900db.setOnClickListener(null);
        view7f0900db = null;

        super.unbind();
    }
}
