// Stand-in for xUtils' response: the sign that a request finished.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
}
