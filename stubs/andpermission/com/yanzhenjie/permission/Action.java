// Stand-in for AndPermission: called with the permissions a request ended with (granted or denied).
package com.yanzhenjie.permission;

import java.util.List;

public interface Action {

    void onAction(List<String> permissions);
}
