// Part of the backend stand-in (see BackendServer): Member/login, GetEntity, Create, Edit, SendVerificationCodeSMS, CheckVerificationCode, GetForgetPasswordID.
package backend;

class AccountApi {

    static void register(BackendServer server) {
    }
}
