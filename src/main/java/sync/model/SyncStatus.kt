/*
 * Sync outcomes, each with a string rawValue; rawValue is a var, so it can be reassigned.
 */
package sync.model

enum class SyncStatus(var rawValue: String) {
    UploadSuccess("Upload_Success"),
    UploadFailLocal("Upload_Fail_Local"),
    UploadFailRemote("Upload_Fail_Remote"),
    GetChangeFail("Get_Change_Fail"),
    GetChangeSuccess("Get_Change_Success"),
    DownloadFail("Download_Fail")
}
