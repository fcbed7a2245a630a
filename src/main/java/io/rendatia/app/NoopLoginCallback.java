package io.rendatia.app;

class NoopLoginCallback implements LoginListener {
    final RegisterGcmTask owner;

    NoopLoginCallback(RegisterGcmTask _owner) {
        owner = _owner;
    }

    @Override
    public void onResult(boolean success) {}
}
