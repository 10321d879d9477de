-- Gateway requests that wait for upload; params hold GatewayRequest.toJson().
CREATE TABLE pending_request (uuid TEXT PRIMARY KEY, method TEXT NOT NULL, url TEXT NOT NULL, params TEXT NOT NULL, timestamp INTEGER NOT NULL);
