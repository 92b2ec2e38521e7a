// Stand-in for Umeng's UpdateResponse: the update found by a check (never any here).
package com.umeng.update;

public class UpdateResponse {
}
