/*
 * Dagger module binding CameraSquareContract.View to the instance passed at construction, so
 * injected presenters get the fragment that built the module.
 */
package com.dormelin.weeye.di.modules.device;

import com.dormelin.weeye.presenter.device.CameraSquareContract;

import dagger.Module;
import dagger.Provides;

@Module
public class CameraSquareModule {
    private final CameraSquareContract.View view;

    public CameraSquareModule(CameraSquareContract.View view) {
        this.view = view;
    }

    @Provides
    CameraSquareContract.View provideView() {
        return view;
    }
}
