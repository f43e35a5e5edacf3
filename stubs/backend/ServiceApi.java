// Part of the backend stand-in (see BackendServer): MobileCodebar/Create and Delete, SelectWorkorder/GetData, AppealFix/AppealInst/AppealService Create, QYType/GetData, FAQ/GetData.
package backend;

class ServiceApi {

    static void register(BackendServer server) {
    }
}
