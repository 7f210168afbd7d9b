package com.garlanex.app.team;

import com.garlanex.user.data.team.MembersModel;
import com.garlanex.user.data.user.DefaultUserRepo;
import com.garlanex.user.data.user.UserRepo;
import com.garlanex.user.data.user.LoginSource;
import com.garlanex.user.data.user.PhoneLoginRequest;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.AppServer;

/** The team tests' setting: users signed in by SMS code, a team made and joined as the app and the invitation page do. */
public final class Teams {

    private Teams() {
    }

    public static <T> T await(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).blockingFirst();
    }

    public static UserRepo signIn(String phone) {
        UserRepo repo = DefaultUserRepo.getInstance();
        await(repo.sendVerificationCode("login", phone));
        await(repo.login(new PhoneLoginRequest(LoginSource.VERIFYCODE.getSource(), phone, AppServer.lastCode(phone))));
        return repo;
    }

    /** A call of the given user's session straight to the servers (what another device or the invitation page sends). */
    public static void call(String method, String path, String token, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(AppServer.baseUrl() + path).method(method, body.build())
                .header("token", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.body().string().contains("\"success\":1")) {
                throw new AssertionError(method + " " + path + " failed");
            }
        }
    }

    /**
     * A team the admin creates and switches to, which the members join by its invitation code and the admin
     * approves; the admin is signed in again at the end, in the team. Returns the team's uid.
     */
    public static String teamWith(String admin, String... members) throws Exception {
        UserRepo repo = signIn(admin);
        String team = await(repo.createTeam("", "设计部")).getTeamInfo().getTeamUid();
        await(repo.changeToTeam(team));
        String code = await(repo.generateInvitationCode()).getCode();
        for (String member : members) {
            call("POST", "/teams/-/join", signIn(member).getToken(), "code", code);
        }
        signIn(admin);
        await(repo.changeToTeam(team));
        for (MembersModel.MemberInfo pending : await(repo.getPendingApprovalMembers(0, 20, null)).getMembers()) {
            await(repo.approveMember(pending.getAccountId(), 2));
        }
        return team;
    }
}
