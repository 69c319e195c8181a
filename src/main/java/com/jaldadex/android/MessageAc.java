/*
 * Hosts four message screens as tabs and switches between them from a LorrorexTab strip whose
 * labels come from the ggroups array. It registers with MainService in onCreate and unregisters in
 * onDestroy, so MainService holds it only while it exists.
 */
package com.jaldadex.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.jaldadex.android.view.LorrorexTab;
import com.lorrorex.android.R;

public class MessageAc extends TabActivity implements LorrorexUiInter {
    TabHost th;
    @Override
    public void init() {

    }

    @Override
    public void refreshUI(Object... pra) {
        int res = (Integer) pra[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.friendactivity);
        MainService.addLorrorexUiInter(this);
        th = getTabHost();
        th.setAnimation(AnimationUtils.loadAnimation(this, R.anim.zoomin));
        // Strip indexes map to tabs in the order they are added here: 0 private messages, 1
        // friend, 2 message, 3 group.
        th.addTab(th.newTabSpec("s").setIndicator("s").setContent(new Intent(
                this, PrivateMessage.class)));
        th.addTab(th.newTabSpec("sssdaefeeeasaq").setIndicator(
                "a12sdasgggdasdasds").setContent(
                new Intent(this, Message_FriendActivity.class)));

        th.addTab(th.newTabSpec("ssasggdassgggaq").setIndicator(
                "a12sasdasggdds").setContent(
                new Intent(this, Message_MessageActivity.class)));

        th.addTab(th.newTabSpec("sssasgggdasdsadaq").setIndicator(
                "a12asdsgggadsds").setContent(
                new Intent(this, Message_GroupActivity.class)));

        cateNavView = (LorrorexTab) findViewById(R.id.friend_cateview);
        cateNavView.setTexts(getResources().getStringArray(
                R.array.ggroups));
        cateNavView
                .setOnItemClickLisener(new LorrorexTab.OnItemClickLisener() {

                    @Override
                    public void onItemClickLisener(View view, int index) {

                        // Passes the strip index straight to the tab host, relying on the add
                        // order above.
                        th.setCurrentTab(index);


                    }
                });

    }

    LorrorexTab cateNavView;

    @Override
    protected void onDestroy() {
        MainService.romoveLorrorexUiInter(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When new messages are pending, the strip moves to index 2, the Message_MessageActivity
        // tab in add order.
        if(Application.NEW_MSG > 0)
            cateNavView.setIndex(2);

    }
}
