// Stand-in for Facebook's sign-in (the served facebook-core needs Facebook's servers).
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
