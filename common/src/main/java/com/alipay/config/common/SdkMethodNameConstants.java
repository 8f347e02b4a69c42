/*
 * Names SDK commands as string constants, grouped under the comment above each group:
 * registration, version, reset, failover, push control, queries, debug and test, dump, self-check
 * and repair, monitoring, manual plans and mocks. Every value is the constant's own name with its
 * first letter lowercased, except CloseConn's. Several groups follow the same shape: a pair of
 * on/off or open/close commands plus a query that reads the current status.
 */
package com.alipay.config.common;

/**
 * SDK方法名的定义
 *
 */
public final class SdkMethodNameConstants {
    // 注册命令
    public static final String SetDataServerType        = "setDataServerType";
    // 版本命令
    public static final String QueryVersions            = "queryVersions";
    // 重置配置命令
    public static final String Reset                    = "reset";
    // failover切换命令集合
    public static final String FailOver                 = "failOver";
    public static final String QueryAutoFailOverStatus  = "queryAutoFailOverStatus";
    public static final String QueryFailOverServers     = "queryFailOverServers";

    // 推送控制
    public static final String ClientOff                = "clientOff";
    /**
     * ClientOff and ClientOpen form one pair; DisableTrOn and DisableTrOff form another, with
     * QueryDisableTrStatus as the matching read command.
     */
    public static final String ClientOpen               = "clientOpen";
    public static final String DisableTrOn              = "disableTrOn";
    public static final String DisableTrOff             = "disableTrOff";
    public static final String QueryDisableTrStatus     = "queryDisableTrStatus";

    /**
     * Same shape as above: a close/open pair plus a status query.
     */
    public static final String ClosePush                = "closePush";
    public static final String OpenPush                 = "openPush";
    public static final String QueryPushStatus          = "queryPushStatus";

    /**
     * Disable/enable pair for zones; the status query name ends in ValidStatus rather than just
     * Status.
     */
    public static final String DisableZone              = "disableZone";
    public static final String EnableZone               = "enableZone";
    public static final String QueryZoneValidStatus     = "queryZoneValidStatus";

    // Query类接口
    public static final String QueryAllGroups           = "queryAllGroups";
    public static final String QueryGroup               = "queryGroup";
    /**
     * These three share the QueryPublisher prefix, and the subscriber commands below mirror them
     * name for name.
     */
    public static final String QueryPublisherInfo       = "queryPublisherInfo";
    public static final String QueryPublisherCounter    = "queryPublisherCounter";
    public static final String QueryPublisherInfoByPattern = "queryPublisherInfoByPattern";
    public static final String QuerySubscriberInfo      = "querySubscriberInfo";
    public static final String QuerySubscriberCounter   = "querySubscriberCounter";
    public static final String QuerySubscriberInfoByPattern = "querySubscriberInfoByPattern";
    /**
     * The value has a lowercase l, queryServerlist, so it does not equal queryServerList.
     */
    public static final String QueryServerlist          = "queryServerlist";  
    public static final String QueryTopDataIdList       = "queryTopDataIdList";
    public static final String QueryTopClientList       = "queryTopClientList";
    public static final String QueryRegisterServiceTopList = "queryRegisterServiceTopList";//根据接口TOPN
    /**
     * queryPublisherInfos differs from queryPublisherInfo only by a trailing s, and the subscriber
     * pair does the same, so each is a separate command string.
     */
    public static final String QueryPublisherInfos      = "queryPublisherInfos";
    public static final String QuerySubscriberInfos     = "querySubscriberInfos";
    public static final String QueryPublishDatas        = "queryPublishDatas";


    // Debug/Test接口
    public static final String PrintSettings            = "printSettings";
    /**
     * Persistent data has both publish and remove commands, while temporary data has only a
     * publish command here.
     */
    public static final String PublishPersistData       = "publishPersistData";
    public static final String RemovePersistData        = "removePersistData";
    public static final String PublishTempData          = "publishTempData";
    public static final String GetZoneName              = "getZoneName";
    public static final String SynVersion               = "synVersion";
    /**
     * This value starts with a capital C, unlike every other value in this class.
     */
    public static final String CloseConn                = "CloseConn";
    /**
     * Set/query pair for the publish delay; SetPublisherValid and SetSubscriberValid below have no
     * query counterpart in this class.
     */
    public static final String SetPubDelay              = "setPubDelay";
    public static final String QueryPubDelay            = "queryPubDelay";
    public static final String SetPublisherValid        = "setPublisherValid";
    public static final String SetSubscriberValid       = "setSubscriberValid";

    // 调试数据
    public static final String DumpData                 = "dumpData";

    public static final String SetDataDump              = "setDataDump";
    public static final String QueryDataDump            = "queryDataDump";

    // session/data数据自检、修复
    public static final String CheckDataSelf            = "checkDataSelf";

    /**
     * CheckData and RepairData form a pair, and the Fast variants below repeat it with a Fast
     * prefix.
     */
    public static final String CheckData                = "checkData";
    public static final String RepairData               = "repairData";

    public static final String FastCheckData            = "fastCheckData";
    public static final String FastRepairData           = "fastRepairData";

    /**
     * Data and session each get one set command and two queries, one for check and one for fix.
     */
    public static final String SetDataCheck             = "setDataCheck";
    public static final String QueryDataCheck           = "queryDataCheck";
    public static final String QueryDataFix             = "queryDataFix";

    public static final String SetSessionCheck          = "setSessionCheck";
    public static final String QuerySessionCheck        = "querySessionCheck";
    public static final String QuerySessionFix          = "querySessionFix";

    // 监控相关
    public static final String QueryDecisionMaster      = "queryDecisionMaster";
    public static final String QueryRuntimeDataServerList = "queryRuntimeDataServerList";

    /**
     * A status query plus an open/close pair, the same shape as push control.
     */
    public static final String QueryDecisionFuncStatus  = "queryDecisionFuncStatus";
    public static final String OpenDecisionFunc         = "openDecisionFunc";
    public static final String CloseDecisionFunc        = "closeDecisionFunc";

    /**
     * The reload and check commands each come in a Data and a Session form, identical apart from
     * that word.
     */
    public static final String ReloadDataDefaultServers = "reloadDataDefaultServers";
    public static final String ReloadSessionDefaultServers = "reloadSessionDefaultServers";

    public static final String CheckDataDefaultServers    = "checkDataDefaultServers";
    public static final String CheckSessionDefaultServers = "checkSessionDefaultServers";

    public static final String SetBlacklistConfig       = "setBlacklistConfig";

    public static final String QueryDataNodeByDataId    = "queryDataNodeByDataId";

    // 手工出预案
    public static final String ResetDecisionMaster      = "resetDecisionMaster";
    public static final String CleanData                = "cleanData";

    //Mock接口
    public static final String MockRemoveSessionByHostId = "mockRemoveSessionByHostId";
    /**
     * The first two values differ only by the trailing AndDataIp.
     */
    public static final String MockRemoveSessionByHostIdAndDataIp = "mockRemoveSessionByHostIdAndDataIp";
    public static final String MockRemoveSessionByPackage= "mockRemoveSessionByPackage";
    public static final String MockDataClientOff              = "mockDataClientOff";
    public static final String MockRemoveDataFromPubSubIndex = "mockRemoveDataFromPubSubIndex";
    public static final String MockRemoveDataFromConnectionIndex = "mockRemoveDataFromConnectionIndex";
    public static final String MockRemoveDataFromGroup = "mockRemoveDataFromGroup";

    /**
     * These two follow the mock group but carry no Mock prefix; queryAllGroupDatas and
     * queryAllGroupDataWithClient are distinct values.
     */
    public static final String QueryAllGroupDatas = "queryAllGroupDatas";
    public static final String QueryAllGroupDataWithClient = "queryAllGroupDataWithClient";
}
