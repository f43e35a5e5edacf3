// Part of the backend stand-in (see BackendServer): member/SyncMainAppUser, product/getproduct, device/GetMemberDevices, device/InJson, device/FindDevice, device/activate.
package backend;

class DeviceApi {

    static void register(BackendServer server) {
    }
}
