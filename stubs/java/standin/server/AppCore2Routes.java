// Stand-in for the app's servers: the legacy account call that mails a password reset link
// (UserMessagePresenter, HttpUrl.FORGET_PASSWORD).
package standin.server;

import java.util.List;

/** Password reset by email: known addresses are answered, others refused; no mail leaves. */
final class AppCore2Routes {

    private AppCore2Routes() {
    }

    static void register(List<Route> r, State state) {
        Route.add(r, "POST", "/app/user/password/{email}", call -> {
            String email = call.param("email");
            State.User user = email == null || !email.contains("@") ? null : state.userByAccount(email);
            if (user == null) {
                throw new AppServer.ApiError(UserRoutes.NOT_FOUND, "账号不存在");
            }
            return Json.ok(Json.obj("email", email));
        });
    }
}
