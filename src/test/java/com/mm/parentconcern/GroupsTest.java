package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.grouppagefragment.CreateGroupPageFragment;
import com.mm.parentconcern.fragment.grouppagefragment.GroupCoverPictureFragment;
import com.mm.parentconcern.fragment.grouppagefragment.GroupPageOwnerActivityFragment;
import com.mm.parentconcern.fragment.grouppagefragment.GroupPagesFragment;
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
        waitUntil(() -> BusinessTest.row(laidOut(friends), "Bina") != null);
        BusinessTest.row(friends, "Bina").findViewById(R.id.inviteBtn).performClick();
        waitUntil(() -> "Invitation sent to Bina.".equals(ShadowToast.getTextOfLatestToast()));

        TagsActivity invited = signIn("9811800012", "bina-pass");
        RequestedGroupPagesFragment requests = fromDrawer(invited, "Group Invitations", RequestedGroupPagesFragment.class);
        RecyclerView list = view(requests, R.id.groupPageListRv);
        String title = Html.fromHtml("<b>Anil</b> has requested you to join <b>Class 5 parents</b> Group Page").toString();
        waitUntil(() -> list.getAdapter() != null && BusinessTest.row(laidOut(list), title) != null);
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

    // ------------------------------------------------------------------ helpers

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

    private static String enc(String userId) {
        return GlobalDataService.getInstance().encUserId(userId);
    }

    /** Setup only: a call the connections screens make, sent with the app's request class as the signed-in user. */
    private static void send(TagsActivity tags, String action, JSONObject data) throws Exception {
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

    private static TagsActivity signIn(String number, String password) throws Exception {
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
