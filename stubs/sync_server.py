#!/usr/bin/env python3
"""Stand-in for the game's sync server, which is not part of this project.

It takes the POSTed JSON array of {uuid, data} items that GatewayService uploads and answers a
JSON array with one object per item: its uuid, and an "error" text where the item's data lacks
the applicationInstanceId or cardId that every sync request carries. It logs what it accepted.

Usage: python3 stubs/sync_server.py [PORT]   (0 picks a free port; the first line printed names it)
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

REQUIRED = ("applicationInstanceId", "cardId")


class SyncHandler(BaseHTTPRequestHandler):

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        answers = []
        for item in json.loads(body):
            try:
                data = json.loads(item.get("data") or "{}")
            except ValueError:
                data = {}
            answer = {"uuid": item.get("uuid")}
            missing = [name for name in REQUIRED if not data.get(name)]
            if missing:
                answer["error"] = "missing " + ", ".join(missing)
            else:
                print("accepted %s %s: %s" % (self.path, item.get("uuid"), data), flush=True)
            answers.append(answer)
        reply = json.dumps(answers).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 80), SyncHandler)
    print("listening on port %d" % server.server_port, flush=True)
    server.serve_forever()
