package com.ec.easy.commonlibs.widget;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.easycash.luckyday.reward.money.R;
import com.ec.easy.cash.event.Value;
import com.ec.easy.cash.ui.UserCenterFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class PageFragment extends BaseFragment {
        int loads;

        @Override
        public View createRootView(LayoutInflater inflater, ViewGroup container) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void lazyLoad() {
            loads++;
        }

        @Subscribe
        public void handleEvents(Value value) {
        }
    }

    @Test
    public void loadsOnFirstResumeOnly() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        PageFragment page = new PageFragment();
        // A pager page that is not the current one is started but not resumed.
        fm.beginTransaction().add(android.R.id.content, page).setMaxLifecycle(page, Lifecycle.State.STARTED).commitNow();
        assertEquals(0, page.loads);
        fm.beginTransaction().setMaxLifecycle(page, Lifecycle.State.RESUMED).commitNow();
        assertEquals(1, page.loads);
        controller.pause().resume();
        assertEquals(1, page.loads);
    }

    @Test
    public void fragmentGetsPostedEventsWhileItLives() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        UserCenterFragment me = new UserCenterFragment();
        fm.beginTransaction().add(android.R.id.content, me).commitNow();
        View placeholder = me.findViewById(R.id.pc);
        placeholder.setVisibility(View.GONE);
        EventBus.getDefault().post(new Value(0));
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        fm.beginTransaction().remove(me).commitNow();
        placeholder.setVisibility(View.GONE);
        EventBus.getDefault().post(new Value(0));
        assertEquals(View.GONE, placeholder.getVisibility());
    }
}
