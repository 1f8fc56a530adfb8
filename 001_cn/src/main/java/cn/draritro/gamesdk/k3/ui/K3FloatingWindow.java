/*
 * Draws a floating button on the left of the activity's decor view, made of a row holding the
 * ball, a red dot and a menu. Pressing the ball opens or closes the menu and hides the dot. Menu
 * entries are built from config.menus, and pressing one closes the menu and passes that item to
 * the listener. attach adds the row to the decor view once and shows it, detach only hides it, and
 * destroy takes it out of its parent. The constructor reads config.menus directly, so verify lets
 * a caller check the config first.
 */
package cn.draritro.gamesdk.k3.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.k3.entity.config.FloatingConfig;

/**
 * 浮标：游戏界面左侧的圆钮，点开后显示菜单（精选/账号/红包…）
 */
public class K3FloatingWindow {

    public interface OnMenuItemClickListener {
        void click(MenuItem item);
    }

    /**
     * An immutable name and URL pair; only the name is read here, and the URL is left for the
     * listener.
     */
    public static class MenuItem {
        private final String name;
        private final String url;

        public MenuItem(String name, String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Activity activity;
    private final OnMenuItemClickListener listener;
    private final LinearLayout root;
    private final TextView ball;
    private final TextView redDot;
    private final LinearLayout menu;

    /**
     * True only when the config exists and its menu list is non-null and has at least one item.
     */
    public static boolean verify(FloatingConfig config) {
        return config != null && config.menus != null && !config.menus.isEmpty();
    }

    public K3FloatingWindow(Activity activity, FloatingConfig config, OnMenuItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER_VERTICAL);
        ball = new TextView(activity);
        ball.setText("3K");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        ball.setBackgroundColor(Color.parseColor("#ff912a"));
        ball.setLayoutParams(new LinearLayout.LayoutParams(120, 120));
        // The listener reads menu and redDot, which are assigned further down; this works because
        // a click can come only after the constructor has finished.
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both opening and closing clear the red dot, so it lasts until the ball is next
                // pressed.
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                redDot.setVisibility(View.GONE);
            }
        });
        redDot = new TextView(activity);
        redDot.setBackgroundColor(Color.RED);
        redDot.setLayoutParams(new LinearLayout.LayoutParams(20, 20));
        redDot.setVisibility(View.GONE);
        menu = new LinearLayout(activity);
        menu.setBackgroundColor(Color.parseColor("#333333"));
        menu.setVisibility(View.GONE);
        // The order of addView sets the left-to-right order, so the menu opens to the right of the
        // ball.
        root.addView(ball);
        root.addView(redDot);
        root.addView(menu);
        updateMenu(config);
    }

    public void updateMenu(FloatingConfig config) {
        // Clearing first lets updateMenu be called again to replace the entries instead of adding
        // to them.
        menu.removeAllViews();
        for (final MenuItem item : config.menus) {
            TextView tv = new TextView(activity);
            tv.setText(item.getName());
            tv.setTextColor(Color.WHITE);
            tv.setPadding(24, 24, 24, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is closed before the listener runs, so it is hidden whatever the
                    // listener goes on to open.
                    menu.setVisibility(View.GONE);
                    listener.click(item);
                }
            });
            menu.addView(tv);
        }
    }

    public void showRedDot() {
        redDot.setVisibility(View.VISIBLE);
    }

    public void attach() {
        // A null parent means the row is not in the decor view yet or was removed by destroy;
        // adding a view that already has a parent would make Android throw.
        if (root.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(root, params);
        }
        root.setVisibility(View.VISIBLE);
    }

    public void detach() {
        // The row stays in the decor view, so a later attach only has to make it visible.
        root.setVisibility(View.GONE);
    }

    public void destroy() {
        // After this the parent is null, so attach would add the row again.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
