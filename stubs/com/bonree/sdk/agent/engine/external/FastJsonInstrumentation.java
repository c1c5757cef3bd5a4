/* Stand-in for the Bonree APM agent's fastjson hook: hands on to fastjson. */
package com.bonree.sdk.agent.engine.external;

import com.alibaba.fastjson.JSON;

public class FastJsonInstrumentation {
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
