/*
 * Base fragment that brackets each lifecycle callback with ActivityInfo start and end calls around
 * the super call, builds its root view once through ViewCreator and reuses it, and clears its
 * presenter on destroy. onCreateView calls createFragmentView, which hands this fragment to a new
 * ViewCreator as its listener; subclasses supply content by overriding createView.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import core.Logger;
import app.core.ViewCreator;

import presenter.Presenter;

import cn.dradaria.neostore.data.Hook;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public class BaseFragment < T extends Presenter > extends Fragment implements ViewCreator.ViewCreatorListener {

    /**
     * Cleared and set to null in onDestroy; subclasses assign it.
     */
    protected T presenter;

    /**
     * Kept after the view is torn down, so a fragment that comes back from the back stack returns
     * the same view.
     */
    protected View rootView;

    /**
     * Simple class name plus identity hash, so two instances of one class log under different
     * tags.
     */
    protected String tag = getClass().getSimpleName() + hashCode();

    protected Hook hook;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default builds no view; subclasses override this to provide their content.
        return null;
    }

    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call makes a new ViewCreator, but onCreateView only calls this while rootView is
        // still null.
        return (new ViewCreator()).create(getContext(), inflater, container, savedInstanceState, this);
    }

    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(this.getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(this.getActivity(), this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(this.getClass().getName());
        Logger.log(this.tag, "  onCreateView");
        // A reused view must first be detached from its old parent, because a View can have only
        // one parent and adding it again throws IllegalStateException.
        if (this.rootView == null) {
            this.rootView = this.createFragmentView(inflater, container, savedInstanceState);
        } else {
            ViewParent parent = this.rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(this.rootView);
            }
        }

        View view = this.rootView;
        // The trace ends only after the view is ready, so the timed span covers building or
        // reattaching it.
        ActivityInfo.endTraceFragment(this.getClass().getName());
        return view;
    }

    public void onDestroy() {
        Logger.log(this.tag, "  onDestroy");
        // The null check covers fragments that never set a presenter; clearing happens before
        // super.onDestroy.
        if (this.presenter != null) {
            this.presenter.clear();
        }

        this.presenter = null;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(this.getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(this.getActivity(), this, hidden);
    }

    public void onPause() {
        ActivityInfo.startOnPauseFragment(this.getActivity(), this);
        super.onPause();
        ActivityInfo.endOnPauseFragment(this.getActivity(), this);
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(this.getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(this.getActivity(), this);
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(this.getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(this.getActivity(), this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(this.getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(this.getActivity(), this, isVisibleToUser);
    }
}
