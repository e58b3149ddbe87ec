/*
 * Dagger module binding MainContract.View to the instance given at construction, which
 * MainPresenter's injected constructor receives.
 */
package com.dormelin.weeye.di.modules;

import com.dormelin.weeye.presenter.MainContract;

import dagger.Module;
import dagger.Provides;

@Module
public class MainModule {
    private final MainContract.View view;

    public MainModule(MainContract.View view) {
        this.view = view;
    }

    @Provides
    MainContract.View provideMainView() {
        return view;
    }
}
