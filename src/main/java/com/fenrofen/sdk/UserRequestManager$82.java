package com.fenrofen.sdk;

import io.reactivex.ObservableEmitter;

/**
 * One shared countdown across all tasks, with the result emitted once, when the count reaches
 * zero.
 */
class UserRequestManager$82 implements UserRequestManager.ShadowTaskResultCallback {
    final com.fenrofen.sdk.UserRequestManager this$0;

    final int[] val$remainingTasks;

    final boolean[] val$allSuccess;

    final ObservableEmitter val$emitter;

    UserRequestManager$82(com.fenrofen.sdk.UserRequestManager manager, int[] remainingTasks, boolean[] allSuccess, ObservableEmitter emitter) {
        this.this$0 = manager;
        this.val$remainingTasks = remainingTasks;
        this.val$allSuccess = allSuccess;
        this.val$emitter = emitter;
    }

    @Override
    public void onSuccess(String result) {
        // The single-element arrays let every task callback share one counter. For example, with 3
        // tasks and one error, false is emitted after the third callback.
        this.val$remainingTasks[0] = this.val$remainingTasks[0] - 1;
        if (this.val$remainingTasks[0] == 0)
            if (this.val$allSuccess[0]) {
                this.val$emitter.onNext(Boolean.valueOf(true));
            } else {
                this.val$emitter.onNext(Boolean.valueOf(false));
            }
    }

    @Override
    public void onError(String errorMsg) {
        // The flag is cleared before the decrement so the final callback sees it.
        this.val$allSuccess[0] = false;
        this.val$remainingTasks[0] = this.val$remainingTasks[0] - 1;
        if (this.val$remainingTasks[0] == 0)
            this.val$emitter.onNext(Boolean.valueOf(false));
    }
}
