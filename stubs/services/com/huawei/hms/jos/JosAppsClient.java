// Stand-in for the Huawei JOS apps client (com.huawei.hms.jos.JosAppsClient): init succeeds at once.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    public Task<Void> init(AppParams params) {
        return new Task<>(null, null);
    }
}
