package com.example.test.ui.AuthorityJudgment.permission;

final class ManifestRegisterException extends RuntimeException {

    ManifestRegisterException(String msg) {
        // A null message gives a generic text. Otherwise the message is put before the fixed
        // suffix.
        super(msg == null ? "No permissions are registered in the manifest file" : msg + ": Permissions are not registered in the manifest file");
    }
}
