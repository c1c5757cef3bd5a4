/*
 * Stand-in for the mini-game SDK's app-info message (StApiAppInfo) on the protobuf-micro runtime:
 * what the mini-app server says about one app, as the loading screen caches it by id or link.
 * Only the fields a launch reads are kept.
 */
package proto;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class StApiAppInfo extends MessageMicro<StApiAppInfo> {
    public static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
            new int[]{10, 18, 26, 34, 40, 48, 58},
            new String[]{"appId", "appName", "icon", "downloadUrl", "verType", "engineType", "firstPage"},
            new Object[]{"", "", "", "", 0, 0, ""}, StApiAppInfo.class);

    public final PBStringField appId = PBField.initString("");
    public final PBStringField appName = PBField.initString("");
    public final PBStringField icon = PBField.initString("");
    public final PBStringField downloadUrl = PBField.initString("");
    public final PBUInt32Field verType = PBField.initUInt32(0);
    public final PBUInt32Field engineType = PBField.initUInt32(0);
    public final PBStringField firstPage = PBField.initString("");
}
