/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.garlanex.app.view.login;

public class LoginView {
}
