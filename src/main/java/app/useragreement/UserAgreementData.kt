package app.useragreement

// 用户协议信息
internal data class UserAgreementData(
    // 是否是强制用户协议
    val isCompulsory: Boolean,
    val appId: String,
    val version: String,
    // 是否已经签署了协议
    val isSigned: Boolean,
    val title: String,
    val text: String,
    val linkInfos: List<UserAgreementLink>
)
