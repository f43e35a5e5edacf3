// Part of the backend stand-in (see BackendServer): WaterQuality/*, BaiduApi/GetPlace, WaterQualityGradeAndProduct/GetEntity.
package backend;

class WaterApi {

    static void register(BackendServer server) {
    }
}
