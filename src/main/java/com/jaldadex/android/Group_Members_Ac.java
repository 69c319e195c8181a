/*
 * Shows the members of one group, chosen by the "id" intent extra, and lets the logged-in user act
 * on them according to their own role. onCreate wires the views and starts the shared doHttpObj.
 * Its doService requests the member list, and its onFinish stores the reply in groupMembers,
 * derives roles, sets the TopBar operator button and installs a fresh GmAdapter. Tapping a row
 * opens a menu built from roles and the tapped member's role, offering profile viewing, promotion,
 * demotion or removal, and each successful change re-runs doHttpObj to reload the list. The
 * operator menu offers invite, group info and leaving the group, gated by canOperator and isOwner,
 * which scan groupMembers for user_id.
 */
package com.jaldadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldadex.android.daomain.Group_Member;
import com.jaldadex.android.net.Lorrorex_Http_service;
import com.jaldadex.android.net.doHttp;
import com.jaldadex.android.net.doHttpObj;
import com.jaldadex.android.view.FaceTextView;
import com.jaldadex.android.view.ProcessList;
import com.jaldadex.android.view.PullToRefreshListView;
import com.jaldadex.android.view.TopBar;
import com.jaldadex.android.view.UserIconView;
import com.jaldadex.cache.AsyncImageLoader;
import com.jaldadex.cache.BaseCache;
import com.jaldadex.cache.Cache;
import com.jaldadex.db.LoginData;
import com.jaldadex.utils.Utils;
import com.lorrorex.android.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Group_Members_Ac extends Activity
{
    /**
     * List view with pull-to-refresh; its refresh listener and the first load both run doHttpObj,
     * and onFinish ends its refresh state.
     */
    ProcessList processList;
    /**
     * Members from the last load, replaced as a whole in doHttpObj.onFinish; null before the first
     * reply or when getInstances yields null, in which case canOperator and isMember return false.
     */
    List<Group_Member> groupMembers;
    /**
     * Group id from the "id" intent extra, -1 if the extra is absent; it is sent with every group
     * request made here.
     */
    private int id = -1;
    TopBar topBar;
    BaseAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * The current user's role in this group, derived in doHttpObj.onFinish only while still null,
     * and set to None when the user is not in the list; the row menu switches on it.
     */
    Group_Member.GroupMemberRoles roles = null;
    /**
     * Builder for the row menu, replaced on every row tap.
     */
    AlertDialog.Builder builder = null;
    /**
     * Logged-in user id read in onCreate; while it is -1 every membership and permission scan
     * returns false.
     */
    private int user_id = -1;
    private ImageView refresh_iv;
    private Button refresh_btn;
    private ImageButton back;

    /**
     * 是否能够操作群成员&&管理群
     */
    private boolean canOperator()
    {
        // Without a loaded list no operation is allowed.
        if(groupMembers==null)
            return false;
        // An empty list or unset user_id skips the scan and falls through to false.
        if(user_id != -1 && groupMembers.size()>0)
            for(Group_Member member:groupMembers)
            {
                if(member.getMEMBERID() == user_id)
                {
                    // Either bit grants operations, e.g. role 5 passes through bit 4, role 1024
                    // through bit 1024, role 2 fails both.
                    if((member.getROLE()&4)==4 || (member.getROLE()&1024)==1024)
                    {
                        return  true;
                    }
                }
            }
        return false;
    }
    /**
     * 是否是群主
     */
    private boolean isOwner(){
    	// Tests only bit 1024, so role 1028 counts as owner and role 4 does not; it is reached
    	// only from showGroupOperator after canOperator returned true, so groupMembers is non-null
    	// there.
    	if(user_id != -1 && groupMembers.size()>0)
            for(Group_Member member:groupMembers)
            {
                if(member.getMEMBERID() == user_id)
                {
                    if((member.getROLE()&1024)==1024)
                    {
                        return  true;
                    }
                }
            }
        return false;
    }
    /**
     * True when user_id appears anywhere in groupMembers, whatever the role; it decides whether
     * the TopBar operator button is shown.
     */
    private boolean isMember()
    {
        if(groupMembers == null)
            return false;
        if(user_id != -1 && groupMembers.size()>0)
            for(Group_Member member:groupMembers)
            {
                if(member.getMEMBERID() == user_id)
                {
                        return  true;
                }
            }
        return false;
    }
    /**
     * Shared loader reused by the first load, pull-to-refresh and every successful member change,
     * so every reload passes through the same onFinish.
     */
    final doHttpObj doHttpObj = new doHttpObj() {
        @Override
        public void onFinish(String res) {
            // The list leaves its refreshing and loading state before the reply is parsed, so this
            // happens even when parsing yields no members.
            processList.onRefreshComplete();
            processList.disPro();
            groupMembers = Group_Member.getInstances(res);

            // Recomputed on every load, so a user missing from the latest list loses the operator
            // button.
            if(!isMember())
            {
               topBar.setRefButtonVisibility(View.INVISIBLE);
            }else
            {
                topBar.setRefButtonVisibility(View.VISIBLE);
            }
            if(groupMembers!=null)
            {
                for(Group_Member member:groupMembers)
                {
                    // roles is assigned only while null, so later reloads keep the role found
                    // first.
                    if(roles == null)
                        if(Integer.parseInt(LoginData.readID(Group_Members_Ac.this)+"") == member.getMEMBERID())
                        {
                            roles = Group_Member.GroupMemberRoles.getGroupMemberRoles(member.getROLE());
                        }

                }
                // Falls back to None so the row menu's switch has a value once any non-null list
                // arrives.
                if(roles == null){
                    roles = Group_Member.GroupMemberRoles.None;
                }
                // A new GmAdapter is attached on each load; it reads groupMembers directly, so
                // nothing is passed in.
                processList.setAdapter(adapter = new GmAdapter());
            }
        }

        @Override
        public String doService() {
            // Asks for the members of group id with the stored token; the returned string is what
            // onFinish parses.
            return new Lorrorex_Http_service().getGroup_Members(id, LoginData.Lorrorex.readToken(Group_Members_Ac.this));
        }
    };
    /**
     * Offers only the profile entry; position is one past the index in groupMembers, so position 1
     * opens groupMembers[0].
     */
    public void showInfo(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Group_Members_Ac.this);
        String [] strs = {getResources().getString(R.string.findres)};
        builder.setItems(strs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case 0:
                        Intent intent = new Intent();
                        int id = groupMembers.get(position-1).getMEMBERID();
                        intent.putExtra("id", id);
                        intent.setClass(Group_Members_Ac.this, PersonalSpaceActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }).show();
    }

    /**
     * Shows the same three entries the owner sees for an ordinary member; only entry 0 (profile)
     * and entry 2 (removal) are handled, and a successful removal reloads the list.
     */
    public void setAdmin(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(Group_Members_Ac.this);
        String [] strs = {getString(R.string.findres),getString(R.string.setadmin),getString(R.string.quitgroup)};
        builder.setItems(strs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i){
                    case 0:
                        Intent intent = new Intent();
                        int id = groupMembers.get(position-1).getMEMBERID();
                        intent.putExtra("id", id);
                        intent.setClass(Group_Members_Ac.this, PersonalSpaceActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        new doHttp().execute(new doHttpObj(){
                            @Override
                            public String doService(){
                                return new Lorrorex_Http_service().RemoveMember(Group_Members_Ac.this.id, groupMembers.get(position-1).getMEMBERID(), LoginData.Lorrorex.readToken(Group_Members_Ac.this));
                            }
                            @Override
                            public void onFinish(String res) {
                                // Boolean.valueOf counts only the text "true", ignoring case, as
                                // success; any other reply, including null, shows the failure
                                // toast.
                                if(Boolean.valueOf(res)){
                                    Toast.makeText(Group_Members_Ac.this,getBaseContext().getString(R.string.removeok),Toast.LENGTH_LONG).show();
                                    // Reloads through the shared loader so the removed member
                                    // disappears from the list.
                                    new doHttp().execute(doHttpObj);
                                }else{
                                    Toast.makeText(Group_Members_Ac.this,getBaseContext().getString(R.string.removelose),Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        break;
                }
            }
        }).show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_list);
        // Without the extra the id stays -1, and that value is what the requests send.
        this.id =  this.getIntent().getIntExtra("id",-1) ;
        this.user_id = LoginData.readID(this);
        topBar = (TopBar)this.findViewById(R.id.user_topbar);
        topBar.setRefButtonText(this.getBaseContext().getString(R.string.operator));
        // Stays hidden until the first load shows whether the user is a member.
        topBar.setRefButtonVisibility(View.INVISIBLE);
        topBar.setTitle(R.string.groupmembers);
        processList = (ProcessList)this.findViewById(R.id.user_content_list);
        this.refresh_iv = (ImageView)this.findViewById(R.id.shuaxin);
        this.refresh_btn = (Button)this.findViewById(R.id.shuaxin_btn);
        this.back = (ImageButton) this.findViewById(R.id.back);
        // Only the button is shown in this slot; both it and the TopBar ref button open the same
        // operator menu.
        refresh_iv.setVisibility(View.GONE);
        refresh_btn.setVisibility(View.VISIBLE);
        // Both back controls just finish the activity.
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Group_Members_Ac.this.finish();
            }
        });
        topBar.setBackListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Group_Members_Ac.this.finish();
        	}
        	});
        refresh_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupOperator();
            }
        });
        topBar.setRefListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupOperator();
            }
        });
        processList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // roles is assigned in doHttpObj.onFinish just before the adapter is installed.
                builder = new AlertDialog.Builder(Group_Members_Ac.this);
                String [] strs = null;
                // Owners get profile for wner, profile and removeadmin for an Administrator, and
                // profile, setadmin and quitgroup for others; administrators get profile and
                // quitgroup only for ordinary members; every other role, None included, gets
                // profile only.
                switch (roles){
                    default:
                      strs = new String[]{getString(R.string.findres)};
                      break;
                    case wner:
                        // position-1 converts the list position into an index into groupMembers.
                        int role = groupMembers.get(position-1).getROLE();
                        Group_Member.GroupMemberRoles mrole = Group_Member.GroupMemberRoles.getGroupMemberRoles(role);
                        if(mrole == Group_Member.GroupMemberRoles.wner){
                            strs = new String[]{getString(R.string.findres)};
                        }else if(mrole == Group_Member.GroupMemberRoles.Administrator){
                            strs = new String[]{getString(R.string.findres),getString(R.string.removeadmin)};
                        }else{
                            strs = new String[]{getString(R.string.findres),getString(R.string.setadmin),getString(R.string.quitgroup)};
                        }
                       break;
                    case Administrator://管理员，移除用户
                        int role_= groupMembers.get(position-1).getROLE();
                        Group_Member.GroupMemberRoles mrole_ = Group_Member.GroupMemberRoles.getGroupMemberRoles(role_);
                        if(mrole_ == Group_Member.GroupMemberRoles.wner){
                            strs = new String[]{getString(R.string.findres)};
                        }else if(mrole_ == Group_Member.GroupMemberRoles.Administrator){
                            strs = new String[]{getString(R.string.findres)};
                        }else{
                            strs = new String[]{getString(R.string.findres),getString(R.string.quitgroup)};
                        }

                        break;
                };
                builder.setItems(strs,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The same index means different actions in different menus, so entry 1 is
                        // resolved again from roles below, while entry 2 exists only in the
                        // owner's menu for ordinary members.
                        switch (i){
                            case 0:
                                Intent intent = new Intent();
                                int id = groupMembers.get(position-1).getMEMBERID();
                                intent.putExtra("id", id);
                                intent.setClass(Group_Members_Ac.this, PersonalSpaceActivity.class);
                                startActivity(intent);
                                break;
                            case 1:
                                // For an administrator entry 1 is quitgroup, so it removes the
                                // member after re-checking canOperator against the current list.
                                if(roles == Group_Member.GroupMemberRoles.Administrator)
                                {
                                    if(canOperator())
                                    new doHttp().execute(new doHttpObj(){
                                        @Override
                                        public String doService(){
                                            return new Lorrorex_Http_service().RemoveMember(Group_Members_Ac.this.id, groupMembers.get(position-1).getMEMBERID(), LoginData.Lorrorex.readToken(Group_Members_Ac.this));
                                        }
                                        @Override
                                        public void onFinish(String res) {
                                            if(Boolean.valueOf(res)){
                                                Toast.makeText(Group_Members_Ac.this, getBaseContext().getString(R.string.removeok), Toast.LENGTH_LONG).show();
                                                new doHttp().execute(doHttpObj);
                                            }else{
                                                Toast.makeText(Group_Members_Ac.this, getBaseContext().getString(R.string.removelose), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                    else
                                    {
                                        Toast.makeText(Group_Members_Ac.this,getString(R.string.nopower),0).show();
                                    }
                                } else{
                                    // For the owner entry 1 toggles admin status: the target's
                                    // role picks a refusal toast for wner, Demote for
                                    // Administrator and Promote otherwise.
                                    int r =     groupMembers.get(position-1).getROLE();
                                    Group_Member.GroupMemberRoles re =  Group_Member.GroupMemberRoles.getGroupMemberRoles(r);
                                    if(re == Group_Member.GroupMemberRoles.wner)
                                    {
                                        Toast.makeText(Group_Members_Ac.this,getString(R.string.alreadyadmin),0).show();
                                        // This break leaves the whole switch, so neither Demote
                                        // nor Promote is sent.
                                        break;
                                    }
                                    if(re == Group_Member.GroupMemberRoles.Administrator){
                                        new doHttp().execute(new doHttpObj(){
                                            @Override
                                            public String doService()
                                            {
                                                return new Lorrorex_Http_service().Demote(Group_Members_Ac.this.id, groupMembers.get(position-1).getMEMBERID(),LoginData.Lorrorex.readToken(Group_Members_Ac.this));
                                            }
                                            @Override
                                            public void onFinish(String res) {

                                                if(Boolean.valueOf(res)){
                                                    Toast.makeText(Group_Members_Ac.this,getString(R.string.removeadminok),Toast.LENGTH_SHORT).show();
                                                    // Reloads through the shared loader so the row
                                                    // labels show the new role.
                                                    new doHttp().execute(doHttpObj);
                                                }else{
                                                    Toast.makeText(Group_Members_Ac.this,getString(R.string.removeadminlose),Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }else{
                                        new doHttp().execute(new doHttpObj(){
                                            @Override
                                            public String doService(){
                                                return new Lorrorex_Http_service().Promote(Group_Members_Ac.this.id, groupMembers.get(position-1).getMEMBERID(),LoginData.Lorrorex.readToken(Group_Members_Ac.this));
                                            }
                                            @Override
                                            public void onFinish(String res) {
                                                if(Boolean.valueOf(res)){
                                                    Toast.makeText(Group_Members_Ac.this, getString(R.string.setadminok), 0).show();
                                                    new doHttp().execute(doHttpObj);
                                                }else{
                                                    Toast.makeText(Group_Members_Ac.this,getString(R.string.setadminlose),0).show();
                                                }
                                            }
                                        });
                                    }
                                }
                                break;
                            case 2:
                                // Entry 2 removes the member, again guarded by canOperator on the
                                // current list.
                                if(canOperator())
	                                new doHttp().execute(new doHttpObj(){
	                                    @Override
	                                    public String doService(){
	                                        return new Lorrorex_Http_service().RemoveMember(Group_Members_Ac.this.id, groupMembers.get(position-1).getMEMBERID(), LoginData.Lorrorex.readToken(Group_Members_Ac.this));
	                                    }
	                                    @Override
	                                    public void onFinish(String res) {
	                                        if(Boolean.valueOf(res)){
	                                            Toast.makeText(Group_Members_Ac.this,getBaseContext().getString(R.string.removeok),Toast.LENGTH_LONG).show();
	                                            new doHttp().execute(doHttpObj);
	                                        }else{
	                                            Toast.makeText(Group_Members_Ac.this,getBaseContext().getString(R.string.removelose),Toast.LENGTH_LONG).show();
	                                        }
	                                    }
	                                });
	                               else
	                                {
	                                    Toast.makeText(Group_Members_Ac.this,getString(R.string.nopower),0).show();
	                                }
                        }
                    }
                });
                builder.show();
            }
        });
        // The first load starts after the row listener is in place; pull-to-refresh re-runs the
        // same loader.
        new doHttp().execute(doHttpObj);
        processList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new doHttp().execute(doHttpObj);
            }
        });
    }
    
    /**
     * Operators who own the group get invite and info, other operators also get secede, and
     * everyone else gets info and secede.
     */
    private void showGroupOperator(){
        final String invitefriend = getString(R.string.invitefriend);
        final String viewgroupinfo = getString(R.string.viewgroupinfo);
        final String secede = getString(R.string.secede);
        String [] moreoperator = null;
        if(canOperator()){
        	if(isOwner()){
        		moreoperator = new String [] {invitefriend,viewgroupinfo};
        	}else{
        		moreoperator = new String [] {invitefriend,viewgroupinfo,secede};
        	}
        }else{
        	moreoperator = new String [] {viewgroupinfo,secede};
        }
        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String [] operations = moreoperator;
        builder.setItems(moreoperator, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            	// Choices are matched by label because the menu variants place entries at
            	// different indices, e.g. secede is index 2 for a non-owner operator but index 1
            	// for everyone else.
            	String operationName = operations[i];
            	if(operationName.equals(invitefriend)){
            		inviteGroup();
            	}else if(operationName.equals(viewgroupinfo)){
            		groupInfo();
            	}else if(operationName.equals(secede)){
            		secedGroup();
            	}
            }
        });
        builder.create();
        builder.show();
    }
    
    // 退出群
    private void secedGroup(){
        // Leaves the group with an empty second argument and the stored token; a null, blank or
        // "-1" reply returns with no message, and any other reply is parsed as a boolean.
        doHttp doHttp = new doHttp();
        doHttp.execute(new doHttpObj(){
            @Override
            public String doService() {
                String token = LoginData.Lorrorex.readToken(Group_Members_Ac.this);
                String result = new Lorrorex_Http_service().SecedeGroup(id, "", token);
                return result;
            }

            @Override
            public void onFinish(String res) {
                if(res==null || res.toString().trim().equals("") || res.toString().trim().equals("-1")){
                    return ;
                }else{
                    if(Boolean.parseBoolean(res)){//退群成功
                        Toast.makeText(Group_Members_Ac.this, getString(R.string.secedeok), Toast.LENGTH_SHORT).show();
                        // On success GroupActivity is brought forward, a running TalkActivity
                        // found through MainService is finished if one exists, and only then does
                        // this screen finish.
                        Intent intent = new Intent();
                        intent.setClass(Group_Members_Ac.this,
                                GroupActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(intent);

                        TalkActivity talkActivity = (TalkActivity) MainService
                        .getActivityByName("TalkActivity");
                        if (talkActivity != null) {
                            talkActivity.finish();
                        }
                        Group_Members_Ac.this.finish();

                    }else{
                        Toast.makeText(Group_Members_Ac.this, getString(R.string.secedelose),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    

    
    /**
     * 邀请
     */
    private void inviteGroup() {
    	// Re-checks canOperator when called, then opens InvitedActivity with type 1 and the group
    	// id; otherwise a nopower toast is shown.
    	if(canOperator()){
    		// 跳转到邀请界面
    		Intent intent = new Intent();
    		intent.putExtra("type", 1);// 邀请好友
    		intent.putExtra("id", this.id);// 群id
    		intent.setClass(this, InvitedActivity.class);
    		startActivity(intent);
    	}else{
    		Toast.makeText(this, getString(R.string.nopower), 1).show();
    	}
    }
    
    /**
     * 群资料
     */
    private void groupInfo() {
    	// GroupManageActivity gets the group id as a string, dismiss true only when roles is wner,
    	// and modify from canOperator at the moment of the call.
    	Intent intent = new Intent();
        intent.setClass(this, 
                GroupManageActivity.class);
        intent.putExtra("groupid", String.valueOf(this.id));
        intent.putExtra("dismiss", Group_Member.GroupMemberRoles.wner==roles);
        intent.putExtra("modify", canOperator());
        
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    }
    /**
     * Renders groupMembers in list order; getItem and getItemId return no data, so the click
     * handlers index groupMembers themselves.
     */
    class GmAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            // Zero rows before the first load or after a null parse.
            return groupMembers!=null?groupMembers.size():0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int postion, View cView, final ViewGroup viewGroup) {
            ViewCache viewCache = null;
            // Rows are recycled: a new row gets a ViewCache stored as its tag, and a recycled row
            // reuses that tag.
            if(cView == null)
            {
                cView = LayoutInflater.from(Group_Members_Ac.this).inflate(R.layout.addfriend_item,null);
                viewCache = new ViewCache(cView);
                cView.setTag(viewCache);

            } else{
                viewCache = (ViewCache) cView.getTag();
            }
            final Group_Member top = groupMembers.get(postion);
            String nameString = top.getNAME();
            // The time view and icon are reset on every bind, so a recycled row shows the default
            // icon until this member's icon is set.
            viewCache.getFriendtime().setVisibility(View.INVISIBLE);
            viewCache.getGroup_image1().setImageResource(R.drawable.user_ico);
            Group_Member.GroupMemberRoles ro = Group_Member.GroupMemberRoles.getGroupMemberRoles(groupMembers.get(postion).getROLE());
            // Only Administrator and wner get a label; every other role clears any text left by a
            // recycled row.
            switch (ro){
                default:
                    viewCache.getRole().setText("");
                    break;
                case Administrator:
                    viewCache.getRole().setText(getString(R.string.administrator));
                    break;
                case wner:
                    viewCache.getRole().setText(getString(R.string.owner));
                    break;
            }
            boolean self = isSelf(groupMembers.get(postion).getMEMBERID());
            // Members whose relation value is 2 or -1, and the current user, get the arrow
            // background and no listener; any other member's button opens the add-friend dialog.
            // Setting the listener to null drops any handler a recycled row still had.
            if(groupMembers.get(postion).getRelatvie()==2 ||  groupMembers.get(postion).getRelatvie()==-1 || self)
            {
               viewCache.getImageView().setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.arrow_detail_right_pressbutton));
               viewCache.getImageView().setOnClickListener(null);
            }else
            {
                viewCache.getImageView().setBackgroundDrawable(null);
                viewCache.getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        View layout = getLayoutInflater().inflate(R.layout.requestfriend_dia,null);
                        AlertDialog.Builder  builder = new AlertDialog.Builder(Group_Members_Ac.this);
                        builder.setTitle(getString(R.string.addfriend));
                        builder.setView(layout);
                        builder.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Map<String, Object> param = new HashMap<String, Object>();
                                param.put("id", top.getMEMBERID()+"");
                                EditText edit = (EditText) layout.findViewById(R.id.requestfriend_edit);
                                // The message is read when the user confirms and is held as final
                                // for the request.
                                final String value =   edit.getText().toString();
                                param.put("msg",value);
                                final String token = LoginData.Lorrorex.readToken(getBaseContext());
                                new doHttp().execute(new doHttpObj(){
                                    @Override
                                    public String doService() {
                                        int result = new Lorrorex_Http_service().RequestFriend(top.getMEMBERID(), value,token);
                                        return String.valueOf(result);
                                    }
                                    @Override
                                    public void onFinish(String res) {
                                        int result = 0;
                                        try {
                                            // A reply that is not an integer prints the stack
                                            // trace and shows no toast.
                                            result = Integer.parseInt(res);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        String []result_array =  Group_Members_Ac.this.getResources().getStringArray(R.array.requesfriendresult);
                                        // Results 0 to 7 select the matching entry of
                                        // requesfriendresult, e.g. 3 shows the fourth string;
                                        // values outside that range show nothing.
                                        if (result > -1 && result < 8) {
                                            Toast.makeText(getBaseContext(), result_array[result], Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                            }
                        }).setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
                    }
                });
            }
            // The icon path is built from the member id; a copy already in the temp cache is
            // decoded directly, otherwise AsyncImageLoader loads it into the view with user_ico as
            // the fallback.
            final String url = Utils.getUser_icon_path(groupMembers.get(postion).getMEMBERID()+"");
            File img = new File(BaseCache.getFilePath(url, Cache.SaveTime.temp,Group_Members_Ac.this));
            if(img.exists())
                viewCache.getGroup_image1().setImageDrawable(Drawable.createFromPath(img.getAbsolutePath()));
            else{
                AsyncImageLoader.getInstances().loadDrawable(new Cache.CacheFile(url, Cache.SaveTime.cache),viewCache.getGroup_image1(),viewGroup,R.drawable.user_ico);
            }
            // The name goes through Utils.changeName, which also receives the target view, before
            // it is set as the row's content.
            viewCache.getGroup_name().setContent( Utils.changeName(nameString,null,viewCache.getGroup_name(),Group_Members_Ac.this));

            return cView;
        }
    }

    /**
     * Holds a row's root view and looks up each child on first request, keeping it for later binds
     * of the same row.
     */
    class ViewCache
    {
        View parent;
        UserIconView group_image1;
        ImageView imageView;
        FaceTextView group_name;
        TextView friendtime;
        public ViewCache(View view) {
            parent = view;
        }

        TextView role;

        public UserIconView getGroup_image1() {
            if(group_image1 == null)
                group_image1 = (UserIconView) parent.findViewById(R.id.friend_image1);
            return group_image1;
        }

        public ImageView getImageView()
        {
            if(imageView == null)
                imageView = (ImageView) parent.findViewById(R.id.group_image2);
            return imageView;
        }

        public FaceTextView getGroup_name() {
            if(group_name == null)
                group_name = (FaceTextView) parent.findViewById(R.id.friend_name);
            return group_name;
        }
        public View getParent() {
            return parent;
        }

        /**
         * The role label is kept in the view with id friend_address.
         */
        public TextView getRole() {
            if(role == null)
                role = (TextView) parent.findViewById(R.id.friend_address);
            return role;
        }
        public TextView getFriendtime() {
            if(friendtime == null)
                friendtime = (TextView) parent.findViewById(R.id.friend_time);
            return friendtime;
        }
    }


    /**
     * Reads the login id again on every call instead of using user_id.
     */
    private boolean isSelf(int id){
        int myid = LoginData.readID(this);
        return id==myid;
    }
}
