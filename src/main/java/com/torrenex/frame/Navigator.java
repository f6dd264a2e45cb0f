/*
 * Page stack manager on a single activity. startPage shows the first page and must run before
 * openPage, which refuses to act while currentPage is null. openPage either creates a new page,
 * pushing the current one if it is kept alive, or unwinds to a layout already in the back stack;
 * goBack pops one page or calls exit when the stack is empty. pageIndexes holds each stacked
 * layout's stack position, and the switching flag plus the subclass's isAnimating block re-entrant
 * navigation.
 */
package com.torrenex.frame;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseIntArray;

import java.util.Stack;

/**
 * 界面管理类 界面管理器可以展示新界面至最上层,也可关闭当前界面,展示下一层界面。
 *
 */
public abstract class Navigator {
    /**
     * 显示上下文
     */
    protected Activity activity;

    /**
     * 界面栈
     */
    protected Stack<Page> backStack;

    /**
     * 界面工厂对象
     */
    protected PageFactory factory;
    /**
     * 当前正在显示的页面
     */
    protected Page currentPage;
    /**
     * 页面索引
     */
    protected SparseIntArray pageIndexes;

    /**
     * 页面切换进行中标志
     */
    private volatile boolean switching;

    protected Navigator(Activity activity, PageFactory pageFactory) {
        this.activity = activity;
        factory = pageFactory;
        backStack = new Stack<Page>();
        pageIndexes = new SparseIntArray();
    }

    /**
     * 切换界面的显示
     */
    private void switchPage(Page page, PageCallback callback) {
        switching = true;

        // The incoming page leaves the stack, so its index is marked -1. The previous page is
        // destroyed, not pushed, because returning discards it.
        pageIndexes.put(page.getLayoutId(), -1);
        // 切换界面
        Page previousPage = currentPage;
        currentPage = page;
        // hidePage runs after currentPage already points at the incoming page, and subclasses show
        // that page.
        hidePage(previousPage);
        if (previousPage != null) {
            previousPage.onDestroy();
        }

        page.onReturn(callback);
        switching = false;
    }

    /**
     * 初始化新界面
     * @param page 新界面
     */
    private Page attachPage(Page page) {
        // navigator must be set before inflateContent, which reads the activity through it.
        page.navigator = this;
        page.inflateContent();
        page.onCreate();
        return page;
    }

    /**
     * 界面退出
     */
    protected void exit() {
    }

    /**
     * 开始启动某个界面
     * @param layoutId 界面启动ID
     */
    public final void startPage(int layoutId) {
        // Shows the first page without a transition. onOpen(null) fires no callback.
        currentPage = attachPage(factory.createPage(layoutId));
        showCurrentPage();
        currentPage.onOpen(null);
    }

    /**
     * 隐藏页面内容
     */
    protected abstract void hidePage(Page page);

    /**
     * 打开界面
     */
    public final boolean openPage(int layoutId, PageCallback callback) {
        // Refused while a switch or animation is running, before startPage, or after release.
        if (switching || isAnimating() || factory == null
                || currentPage == null || backStack == null) {
            return false;
        }

        //已经展示这个布局
        if (currentPage.getLayoutId() == layoutId) {
            return false;
        }

        // -1 means the layout is not in the back stack.
        int index = pageIndexes.get(layoutId, -1);
        if (index != -1) {
            // 回退到指定的界面
            Stack<Page> stack = (Stack<Page>) backStack.clone();
            for (int k = index + 1; k < stack.size(); k++) {
                Page droppedPage = backStack.pop();
                droppedPage.destroy();
                pageIndexes.put(droppedPage.getLayoutId(), -1);
            }

            Page topPage = backStack.pop();
            switchPage(topPage, callback);
        } else {
            // 打开新界面
            Page newPage = factory.createPage(layoutId);
            switching = true;
            if (currentPage != null && currentPage.getKeepAlive()) {
                // The index is recorded as the stack size before the push, which is the page's
                // position once pushed.
                pageIndexes.put(currentPage.getLayoutId(), backStack.size());
                backStack.push(currentPage);
            }
            Page previousPage = currentPage;
            currentPage = attachPage(newPage);
            showPage(previousPage);
            // The previous page is suspended if it was stacked, otherwise destroyed.
            if (previousPage != null) {
                if (previousPage.getKeepAlive()) {
                    previousPage.onSuspend();
                } else {
                    previousPage.onDestroy();
                }
            }
            // onOpen runs after the old page is torn down and hands the caller's callback to the
            // new page.
            newPage.onOpen(callback);
            switching = false;
        }
        return true;
    }

    /**
     * 返回上个界面
     * @param callback 回调对象
     * @return 是否处理了返回操作
     */
    public final boolean goBack(PageCallback callback) {
        if (switching || isAnimating()) {
            return false;
        }

        // With nothing to return to, exit lets a subclass close the host, and true is still
        // returned.
        if (backStack == null || backStack.isEmpty()) {
            exit();
        } else {
            Page topPage = backStack.pop();
            switchPage(topPage, callback);
        }
        return true;
    }

    public final void handleBack() {
        if (switching || isAnimating()) {
            return;
        }
        // A page whose onBackPressed returns true consumes the press.
        if (currentPage != null && currentPage.onBackPressed()) {
            return;
        }
        goBack(null);
    }

    /**
     * 展示新的页面内容
     */
    protected abstract void showPage(Page previousPage);

    /**
     * onActivityResult回调处理
     */
    public final void dispatchResult(int requestCode, int resultCode, Intent data) {
        if (currentPage != null) {
            currentPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 释放相关资源
     */
    public void release() {
        if (currentPage != null) {
            currentPage.destroy();
        }
        // Stacked pages are destroyed only when no switch is in progress; the references are
        // dropped either way, and openPage then refuses because factory is null.
        if (switching==false && backStack != null) {
            for (Page page : backStack) {
                page.destroy();
            }
            backStack.clear();
            pageIndexes.clear();
        }
        backStack = null;
        pageIndexes = null;
        activity = null;
        currentPage = null;
        factory = null;
    }

    protected abstract boolean isAnimating();

    protected abstract void showCurrentPage();


    /**
     * Page工厂类
     */
    public static interface PageFactory {
        /**
         * 根据界面id创建界面
         *
         * @param layoutId 界面id
         */
        public abstract Page createPage(int layoutId);
    }

}
