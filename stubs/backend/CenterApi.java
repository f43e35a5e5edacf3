// Part of the backend stand-in (see BackendServer): Member/UploadPhoto, EndUserItem/GetData, Feedback/Create, Feedback/GetData.
package backend;

class CenterApi {

    static void register(BackendServer server) {
    }
}
