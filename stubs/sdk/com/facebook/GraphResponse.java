// Stand-in for the Facebook SDK's GraphResponse (the code only receives it).
package com.facebook;

public class GraphResponse {
}
