package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import java.io.OutputStream;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.text.Html;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;
import com.mm.parentconcern.fragment.grouppagefragment.AdminMembersFragment;
import com.mm.parentconcern.fragment.grouppagefragment.AllMembersFragment;
import com.mm.parentconcern.fragment.grouppagefragment.BlockMembersFragment;
import com.mm.parentconcern.fragment.grouppagefragment.CreateGroupPageFragment;
import com.mm.parentconcern.fragment.grouppagefragment.CreateGroupPagePostFragment;
import com.mm.parentconcern.fragment.grouppagefragment.GroupPageOtherUserRequestAcceptFragment;
import com.mm.parentconcern.fragment.grouppagefragment.GroupMemberLandingFragment;
import com.mm.parentconcern.fragment.grouppagefragment.GroupCoverPictureFragment;
import com.mm.parentconcern.fragment.grouppagefragment.GroupPageInviteFragment;
import com.mm.parentconcern.fragment.grouppagefragment.GroupPageOwnerActivityFragment;
import com.mm.parentconcern.fragment.grouppagefragment.GroupPagesFragment;
import com.mm.parentconcern.fragment.grouppagefragment.InvitedMembersFragment;
import com.mm.parentconcern.fragment.grouppagefragment.RequestedGroupPagesFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Group pages: creating one from the drawer, inviting a connection, and the invited account joining it. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @BeforeClass
    public static void start() throws Exception {
        server();
    }

    @Test
    public void invitedConnectionSeesTheGroupAndJoins() throws Exception {
        signUp("9811800011", "Anil Menon", "anil-pass");
        signUp("9811800012", "Bina Joseph", "bina-pass");
        String anil = server().user("+919811800011").getString("userId");
        String bina = server().user("+919811800012").getString("userId");
        TagsActivity tags = home();
        send(tags, "LYKUser/inviteUserNew", new JSONObject().put("relativeId", enc(anil)).put("relationCode", 2).put("closeType", 1));

        tags = signIn("9811800011", "anil-pass");
        send(tags, "LYKUser/acceptRelationRequest", new JSONObject().put("relativeId", enc(bina)).put("accept", "1"));
        GroupPageOwnerActivityFragment group = createGroup(tags, "Class 5 parents");
        assertEquals("1 Members", text(group, R.id.groupMember));
        RecyclerView friends = view(group, R.id.friendListRv);
        waitUntil(() -> BusinessTest.row(laidOut(friends), "Bina Joseph") != null);
        BusinessTest.row(friends, "Bina Joseph").findViewById(R.id.inviteBtn).performClick();
        waitUntil(() -> "Invitation sent to Bina Joseph.".equals(ShadowToast.getTextOfLatestToast()));
        InvitedMembersFragment pending = members(tags, group, InvitedMembersFragment.class, 2);
        memberRow(pending, "Bina Joseph").findViewById(R.id.cancelInviteBtn).performClick();
        waitUntil(() -> "Invitation cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        tags.onBackPressed();
        click(shownAs(tags, GroupPageOwnerActivityFragment.class), R.id.inviteBtn);
        RecyclerView connections = view(shownAs(tags, GroupPageInviteFragment.class), R.id.friendListRv);
        waitUntil(() -> BusinessTest.row(laidOut(connections), "Bina Joseph") != null);
        BusinessTest.row(connections, "Bina Joseph").findViewById(R.id.inviteBtn).performClick();
        waitUntil(() -> "Invitation sent to Bina Joseph.".equals(ShadowToast.getTextOfLatestToast()));

        TagsActivity invited = signIn("9811800012", "bina-pass");
        RequestedGroupPagesFragment requests = fromDrawer(invited, "Group Invitations", RequestedGroupPagesFragment.class);
        RecyclerView list = view(requests, R.id.groupPageListRv);
        String title = Html.fromHtml("<b>Anil Menon</b> has requested you to join <b>Class 5 parents</b> Group Page").toString();
        waitUntil(() -> list.getAdapter() != null && BusinessTest.row(laidOut(list), title) != null);
        assertEquals(View.GONE, view(requests, R.id.progressBar).getVisibility());
        BusinessTest.row(list, title).findViewById(R.id.joinGroupBtn).performClick();
        waitUntil(() -> "You joined Class 5 parents.".equals(ShadowToast.getTextOfLatestToast()));

        GroupPagesFragment groups = fromDrawer(invited, "Group Pages", GroupPagesFragment.class);
        RecyclerView mine = view(groups, R.id.groupPageListView);
        waitUntil(() -> BusinessTest.row(laidOut(mine), "Class 5 parents") != null);
        BusinessTest.row(mine, "Class 5 parents").performClick();
        GroupPageOwnerActivityFragment joined = shownAs(invited, GroupPageOwnerActivityFragment.class);
        waitUntil(() -> "2 Members".equals(text(joined, R.id.groupMember)));
        assertEquals("Class 5 parents", text(joined, R.id.groupName));
    }

    @Test
    public void createGroupNeedsAName() throws Exception {
        signUp("9811800013", "Chetan Bose", "chetan-pass");
        TagsActivity tags = home();
        GroupPagesFragment groups = fromDrawer(tags, "Group Pages", GroupPagesFragment.class);
        waitUntil(() -> view(groups, R.id.noDataFoundBox).getVisibility() == View.VISIBLE);
        click(groups, R.id.createGroupPageBtn);
        CreateGroupPageFragment create = shownAs(tags, CreateGroupPageFragment.class);
        type(create, R.id.groupInfo, "Weekend football");
        click(create, R.id.nextBtn);
        assertEquals("Please enter group name", text(create, R.id.errorGroupNameText));
        assertTrue(shown(tags) == create);
    }

    @Test
    public void backFromTheCoverStepThenACoverFromTheCamera() throws Exception {
        signUp("9811800017", "Farid Khan", "farid-pass");
        TagsActivity tags = home();
        click(fromDrawer(tags, "Group Pages", GroupPagesFragment.class), R.id.createGroupPageBtn);
        CreateGroupPageFragment create = shownAs(tags, CreateGroupPageFragment.class);
        type(create, R.id.groupName, "Swim team");
        type(create, R.id.groupInfo, "Pool times");
        click(create, R.id.nextBtn);
        shownAs(tags, GroupCoverPictureFragment.class);
        // back to the first step: its spinner tells its item again, with no view
        tags.onBackPressed();
        CreateGroupPageFragment again = shownAs(tags, CreateGroupPageFragment.class);
        assertTrue(view(again, R.id.spinner).isShown());
        click(again, R.id.nextBtn);

        // the camera writes its photo at the address the app gave, in a folder this account never made
        GroupCoverPictureFragment cover = shownAs(tags, GroupCoverPictureFragment.class);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the first photo's crop screen is cancelled, which takes the loader down; the second is cropped
        Intent crop = null;
        for (int photos = 0; photos < 2; photos++) {
            click(cover, R.id.uploadCoverPictureBtn);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ShadowActivity.IntentForResult camera = shadowOf(tags).getNextStartedActivityForResult();
            Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = app().getContentResolver().openOutputStream(photo)) {
                Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(tags).receiveResult(camera.intent, Activity.RESULT_OK, null);
            shadowOf(Looper.getMainLooper()).idle();
            crop = shadowOf(tags).getNextStartedActivityForResult().intent;
            if (photos == 0) {
                shadowOf(tags).receiveResult(crop, Activity.RESULT_CANCELED, null);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
            }
        }
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(tags).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        GroupPageOwnerActivityFragment group = shownAs(tags, GroupPageOwnerActivityFragment.class);
        waitUntil(() -> "Swim team".equals(text(group, R.id.groupName)));
        // the page loads its cover from the address the group's details give, which serves the picture
        java.lang.reflect.Field imageUrl = GroupPageOwnerActivityFragment.class.getDeclaredField("imageUrl");
        imageUrl.setAccessible(true);
        try (java.io.InputStream served = new java.net.URL((String) imageUrl.get(group)).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
    }

    @Test
    public void ownerManagesTheMembers() throws Exception {
        joined("9811800014", "Deepa Nair", "9811800015", "Eshan Gill", "Choir group");
        TagsActivity tags = signIn("9811800014", "deepa-pass");
        GroupPagesFragment groups = fromDrawer(tags, "Group Pages", GroupPagesFragment.class);
        RecyclerView mine = view(groups, R.id.groupPageListView);
        waitUntil(() -> BusinessTest.row(laidOut(mine), "Choir group") != null);
        BusinessTest.row(mine, "Choir group").performClick();
        GroupPageOwnerActivityFragment group = shownAs(tags, GroupPageOwnerActivityFragment.class);
        waitUntil(() -> "2 Members".equals(text(group, R.id.groupMember)));

        AllMembersFragment all = members(tags, group, AllMembersFragment.class, 0);
        View eshan = memberRow(all, "Eshan Gill");
        assertEquals(View.GONE, view(all, R.id.progressBar).getVisibility());
        assertFalse(view(all, R.id.makeAdminBtn).isShown());
        assertFalse(view(all, R.id.blockBtn).isShown());
        eshan.findViewById(R.id.moreBtn).performClick();
        assertTrue(view(all, R.id.makeAdminBtn).isShown());
        click(all, R.id.makeAdminBtn);
        waitUntil(() -> "Eshan Gill is now an admin of this group.".equals(ShadowToast.getTextOfLatestToast()));

        tags.onBackPressed();
        GroupPageOwnerActivityFragment second = shownAs(tags, GroupPageOwnerActivityFragment.class);
        AdminMembersFragment admins = members(tags, second, AdminMembersFragment.class, 1);
        RecyclerView adminRows = view(admins, R.id.memberListRv);
        waitUntil(() -> BusinessTest.row(laidOut(adminRows), "Eshan Gill") != null && adminRows.getAdapter().getItemCount() == 2);
        type(admins, R.id.search, "Es");
        waitUntil(() -> adminRows.getAdapter().getItemCount() == 1);
        type(admins, R.id.search, "");
        waitUntil(() -> adminRows.getAdapter().getItemCount() == 2);
        memberRow(admins, "Eshan Gill").findViewById(R.id.moreBtn).performClick();
        click(admins, R.id.removeAsAdminBtn);
        waitUntil(() -> "Eshan Gill is no longer an admin of this group.".equals(ShadowToast.getTextOfLatestToast()));
        AllMembersFragment listed = members(tags, (GroupMemberLandingFragment) shown(tags), AllMembersFragment.class, 0);
        memberRow(listed, "Eshan Gill").findViewById(R.id.moreBtn).performClick();
        click(listed, R.id.muteMemberBtn);
        waitUntil(() -> "Eshan Gill is muted.".equals(ShadowToast.getTextOfLatestToast()));

        tags.onBackPressed();
        GroupPageOwnerActivityFragment again = shownAs(tags, GroupPageOwnerActivityFragment.class);
        AllMembersFragment fresh = members(tags, again, AllMembersFragment.class, 0);
        memberRow(fresh, "Eshan Gill").findViewById(R.id.moreBtn).performClick();
        click(fresh, R.id.blockMemberBtn);
        assertFalse(view(fresh, R.id.makeAdminBtn).isShown());
        assertTrue(view(fresh, R.id.blockBtn).isShown());
        assertEquals("Block Eshan Gill from\nthis group?", text(fresh, R.id.blockUserName));
        click(fresh, R.id.blockBtn);
        waitUntil(() -> "Eshan Gill is blocked to this grouppage".equals(ShadowToast.getTextOfLatestToast()));

        BlockMembersFragment blocked = members(tags, (GroupMemberLandingFragment) shown(tags), BlockMembersFragment.class, 3);
        memberRow(blocked, "Eshan Gill").findViewById(R.id.unblockBtn).performClick();
        waitUntil(() -> "Eshan Gill is added to your page".equals(ShadowToast.getTextOfLatestToast()));
        tags.onBackPressed();
        AllMembersFragment after = members(tags, shownAs(tags, GroupPageOwnerActivityFragment.class), AllMembersFragment.class, 0);
        memberRow(after, "Eshan Gill").findViewById(R.id.moreBtn).performClick();
        click(after, R.id.removeMemberBtn);
        waitUntil(() -> "Eshan Gill is removed from this group.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRemovedAdminLeavesTheListWhetherOrNotTheSearchHasAnswered() throws Exception {
        joined("9811800031", "Gauri Shah", "9811800032", "Hari Rao", "Chess club");
        TagsActivity tags = signIn("9811800031", "gauri-pass");
        GroupPagesFragment groups = fromDrawer(tags, "Group Pages", GroupPagesFragment.class);
        RecyclerView mine = view(groups, R.id.groupPageListView);
        waitUntil(() -> BusinessTest.row(laidOut(mine), "Chess club") != null);
        BusinessTest.row(mine, "Chess club").performClick();
        GroupPageOwnerActivityFragment group = shownAs(tags, GroupPageOwnerActivityFragment.class);
        waitUntil(() -> "2 Members".equals(text(group, R.id.groupMember)));
        AllMembersFragment all = members(tags, group, AllMembersFragment.class, 0);
        memberRow(all, "Hari Rao").findViewById(R.id.moreBtn).performClick();
        click(all, R.id.makeAdminBtn);
        waitUntil(() -> "Hari Rao is now an admin of this group.".equals(ShadowToast.getTextOfLatestToast()));
        tags.onBackPressed();

        // the search typed is sent, and Hari is removed as admin before its reply is in
        AdminMembersFragment admins = members(tags, shownAs(tags, GroupPageOwnerActivityFragment.class), AdminMembersFragment.class, 1);
        RecyclerView adminRows = view(admins, R.id.memberListRv);
        waitUntil(() -> BusinessTest.row(laidOut(adminRows), "Hari Rao") != null && adminRows.getAdapter().getItemCount() == 2);
        View hari = memberRow(admins, "Hari Rao");
        type(admins, R.id.search, "Ha");
        hari.findViewById(R.id.moreBtn).performClick();
        click(admins, R.id.removeAsAdminBtn);
        waitUntil(() -> "Hari Rao is no longer an admin of this group.".equals(ShadowToast.getTextOfLatestToast())
                && view(admins, R.id.progressBar).getVisibility() == View.GONE);
        type(admins, R.id.search, "");
        assertEquals(1, adminRows.getAdapter().getItemCount());
        assertNull(BusinessTest.row(laidOut(adminRows), "Hari Rao"));

        // made admin again, then removed from the search's results
        AllMembersFragment listed = members(tags, (GroupMemberLandingFragment) shown(tags), AllMembersFragment.class, 0);
        memberRow(listed, "Hari Rao").findViewById(R.id.moreBtn).performClick();
        click(listed, R.id.makeAdminBtn);
        waitUntil(() -> "Hari Rao is now an admin of this group.".equals(ShadowToast.getTextOfLatestToast()));
        tags.onBackPressed();
        AdminMembersFragment again = members(tags, shownAs(tags, GroupPageOwnerActivityFragment.class), AdminMembersFragment.class, 1);
        RecyclerView againRows = view(again, R.id.memberListRv);
        waitUntil(() -> BusinessTest.row(laidOut(againRows), "Hari Rao") != null && againRows.getAdapter().getItemCount() == 2);
        type(again, R.id.search, "Ha");
        waitUntil(() -> againRows.getAdapter().getItemCount() == 1 && view(again, R.id.progressBar).getVisibility() == View.GONE);
        memberRow(again, "Hari Rao").findViewById(R.id.moreBtn).performClick();
        click(again, R.id.removeAsAdminBtn);
        waitUntil(() -> "Hari Rao is no longer an admin of this group.".equals(ShadowToast.getTextOfLatestToast()));
        type(again, R.id.search, "");
        assertEquals(1, againRows.getAdapter().getItemCount());
        assertNull(BusinessTest.row(laidOut(againRows), "Hari Rao"));
    }

    @Test
    public void theGroupOpensFromItsInvitedListAndTakesAPost() throws Exception {
        signUp("9815500011", "Kavya Iyer", "kavya-pass");
        signUp("9815500012", "Lina Das", "lina-pass");
        String kavya = server().user("+919815500011").getString("userId");
        String lina = server().user("+919815500012").getString("userId");
        send(home(), "LYKUser/inviteUserNew", new JSONObject().put("relativeId", enc(kavya)).put("relationCode", 2).put("closeType", 1));
        TagsActivity tags = signIn("9815500011", "kavya-pass");
        send(tags, "LYKUser/acceptRelationRequest", new JSONObject().put("relativeId", enc(lina)).put("accept", "1"));
        GroupPageOwnerActivityFragment group = createGroup(tags, "Book club");
        RecyclerView friends = view(group, R.id.friendListRv);
        waitUntil(() -> BusinessTest.row(laidOut(friends), "Lina Das") != null);
        BusinessTest.row(friends, "Lina Das").findViewById(R.id.inviteBtn).performClick();
        waitUntil(() -> "Invitation sent to Lina Das.".equals(ShadowToast.getTextOfLatestToast()));

        InvitedMembersFragment invited = members(tags, group, InvitedMembersFragment.class, 2);
        memberRow(invited, "Lina Das").performClick();
        GroupPageOtherUserRequestAcceptFragment page = shownAs(tags, GroupPageOtherUserRequestAcceptFragment.class);
        waitUntil(() -> "Book club".equals(text(page, R.id.groupName)) && "1 MEMBER".equals(text(page, R.id.groupMember)));
        // Lina's invitation: she may join or decline it; she asked to join nothing, so no "Cancel request".
        assertTrue(view(page, R.id.joinGroupBtn).isShown() && view(page, R.id.declineInviteBtn).isShown());
        assertFalse(view(page, R.id.cancelJoinRequest).isShown());
        assertTrue(view(page, R.id.createPostBtn).isShown());
        click(page, R.id.createPostBtn);
        CreateGroupPagePostFragment write = shownAs(tags, CreateGroupPagePostFragment.class);
        click(write, R.id.postBtn);
        assertEquals("Please write something to post", ShadowToast.getTextOfLatestToast());
        type(write, R.id.postText, "Next meet on Friday");
        click(write, R.id.postBtn);
        RecyclerView written = view(shownAs(tags, GroupPageOtherUserRequestAcceptFragment.class), R.id.postListRv);
        waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        waitUntil(() -> BusinessTest.row(laidOut(written), "Next meet on Friday") != null);
        assertTrue(BusinessTest.row(written, "Next meet on Friday").isShown());

        GroupPagesFragment groups = fromDrawer(tags, "Group Pages", GroupPagesFragment.class);
        RecyclerView mine = view(groups, R.id.groupPageListView);
        waitUntil(() -> BusinessTest.row(laidOut(mine), "Book club") != null);
        BusinessTest.row(mine, "Book club").performClick();
        RecyclerView posts = view(shownAs(tags, GroupPageOwnerActivityFragment.class), R.id.postListRv);
        waitUntil(() -> BusinessTest.row(laidOut(posts), "Next meet on Friday") != null);
        BusinessTest.row(posts, "Next meet on Friday").findViewById(R.id.likeImage).performClick();
        waitUntil(() -> "1 Like".equals(((TextView) BusinessTest.row(laidOut(posts), "Next meet on Friday")
                .findViewById(R.id.likes)).getText().toString()));
        // back from the members, the group's post is listed once
        click(shownAs(tags, GroupPageOwnerActivityFragment.class), R.id.groupMember);
        shownAs(tags, GroupMemberLandingFragment.class);
        tags.onBackPressed();
        RecyclerView back = view(shownAs(tags, GroupPageOwnerActivityFragment.class), R.id.postListRv);
        waitUntil(() -> BusinessTest.row(laidOut(back), "Next meet on Friday") != null);
        assertEquals(1, back.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    /** Two accounts, a connection between them, a group of the first that the second joined through the screens. */
    private static void joined(String owner, String ownerName, String member, String memberName, String name) throws Exception {
        String ownerPass = ownerName.split(" ")[0].toLowerCase() + "-pass";
        signUp(owner, ownerName, ownerPass);
        signUp(member, memberName, memberName.split(" ")[0].toLowerCase() + "-pass");
        String ownerId = server().user("+91" + owner).getString("userId");
        String memberId = server().user("+91" + member).getString("userId");
        send(home(), "LYKUser/inviteUserNew", new JSONObject().put("relativeId", enc(ownerId)).put("relationCode", 2).put("closeType", 1));
        TagsActivity tags = signIn(owner, ownerPass);
        send(tags, "LYKUser/acceptRelationRequest", new JSONObject().put("relativeId", enc(memberId)).put("accept", "1"));
        RecyclerView friends = view(createGroup(tags, name), R.id.friendListRv);
        waitUntil(() -> BusinessTest.row(laidOut(friends), memberName) != null);
        BusinessTest.row(friends, memberName).findViewById(R.id.inviteBtn).performClick();
        waitUntil(() -> ("Invitation sent to " + memberName + ".").equals(ShadowToast.getTextOfLatestToast()));
        TagsActivity invited = signIn(member, memberName.split(" ")[0].toLowerCase() + "-pass");
        RecyclerView list = view(fromDrawer(invited, "Group Invitations", RequestedGroupPagesFragment.class), R.id.groupPageListRv);
        waitUntil(() -> list.getChildCount() > 0 || (list.getAdapter() != null && laidOut(list).getChildCount() > 0));
        list.getChildAt(0).findViewById(R.id.joinGroupBtn).performClick();
        waitUntil(() -> ("You joined " + name + ".").equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The group's members screen (its member count), on the tab at this index. */
    private static <T extends Fragment> T members(TagsActivity tags, GroupPageOwnerActivityFragment group, Class<T> tab, int index)
            throws Exception {
        click(group, R.id.groupMember);
        return members(tags, shownAs(tags, GroupMemberLandingFragment.class), tab, index);
    }

    private static <T extends Fragment> T members(TagsActivity tags, GroupMemberLandingFragment landing, Class<T> tab, int index)
            throws Exception {
        ((TabLayout) view(landing, R.id.tabs)).getTabAt(index).select();
        AtomicReference<T> found = new AtomicReference<>();
        waitUntil(() -> {
            for (Fragment f : landing.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    found.set(tab.cast(f));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The row of a member list (its only list) that shows this name, once it is there. */
    private static View memberRow(Fragment list, String name) throws Exception {
        RecyclerView rows = BusinessTest.findList(list.requireView());
        waitUntil(() -> BusinessTest.row(laidOut(rows), name) != null);
        return BusinessTest.row(rows, name);
    }

    /** From the drawer's Group Pages: create, name and information, Next, then Skip the cover. */
    private static GroupPageOwnerActivityFragment createGroup(TagsActivity tags, String name) throws Exception {
        click(fromDrawer(tags, "Group Pages", GroupPagesFragment.class), R.id.createGroupPageBtn);
        CreateGroupPageFragment create = shownAs(tags, CreateGroupPageFragment.class);
        type(create, R.id.groupName, name);
        type(create, R.id.groupInfo, "News and plans of the class");
        click(create, R.id.nextBtn);
        click(shownAs(tags, GroupCoverPictureFragment.class), R.id.skipBtn);
        GroupPageOwnerActivityFragment group = shownAs(tags, GroupPageOwnerActivityFragment.class);
        waitUntil(() -> name.equals(text(group, R.id.groupName)));
        return group;
    }

    static String enc(String userId) {
        return GlobalDataService.getInstance().encUserId(userId);
    }

    /** Setup only: a call the connections screens make, sent with the app's request class as the signed-in user. */
    static void send(TagsActivity tags, String action, JSONObject data) throws Exception {
        data.put("userId", GlobalDataService.getInstance().getEncUserId());
        AtomicReference<Object> reply = new AtomicReference<>();
        new PhpApiRequest().request(tags, data, new FetchObjectListener() {
            @Override
            public void onFetchStart() {
            }

            @Override
            public void onFetchComplete(JSONObject result) {
                reply.set(result);
            }

            @Override
            public void onFetchFailure(String msg) {
                reply.set(String.valueOf(msg));
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> networkResponse) {
            }
        }, action, "");
        waitUntil(() -> reply.get() != null);
        assertTrue(String.valueOf(reply.get()), reply.get() instanceof JSONObject);
    }

    static TagsActivity signIn(String number, String password) throws Exception {
        LoginActivity login = launch(null);
        NewLoginFragment signIn = tab(login, NewLoginFragment.class);
        phone(signIn, number);
        type(signIn, R.id.passwordEt, password);
        click(signIn, R.id.loginBtn);
        waitUntil(() -> peekStarted() != null);
        TagsActivity tags = home();
        assertNotNull(tags);
        return tags;
    }
}
