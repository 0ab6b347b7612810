#!/usr/bin/env python3
"""Stand-in for the two servers that the app talks to, which can't be had here (python3 standard library).

- The statistics report server (com.yb.statistics, setting yb.server): POST /v1/api/report. It checks
  that the fields YBEventNetManager sends are there and that sign = MD5(appId + appSecret + timestamp)
  for the app id and secret it was started with, keeps and prints each reportList it accepts.
- The app's own server (com.example.dym.http.CallUrls, setting dym.server): POST /api/consult/submit,
  the consultation form (name and mobile are required), kept and printed; GET /agreement/user.html
  and /agreement/privacy.html, the two pages that the privacy dialog links to.

Each POST is answered {"code": 200, "msg": ...}, or another code with the reason.

Usage: python3 stubs/servers.py PORT APP_ID APP_SECRET   (listens on 127.0.0.1)
"""
import hashlib
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

REPORT_FIELDS = ("appId", "channel", "deviceId", "manufacturer", "model", "release",
                 "reportList", "sign", "timestamp", "userId")
PAGES = {"/agreement/user.html": "用户协议", "/agreement/privacy.html": "隐私政策"}

reports = []
forms = []


def check_report(body, app_id, app_secret):
    """The reason a report is refused, or None when it is accepted."""
    missing = [f for f in REPORT_FIELDS if f not in body]
    if missing:
        return 400, "missing " + ", ".join(missing)
    if body["appId"] != app_id:
        return 403, "unknown appId"
    sign = hashlib.md5((app_id + app_secret + str(body["timestamp"])).encode("utf-8")).hexdigest()
    if str(body["sign"]).lower() != sign:
        return 403, "bad sign"
    if not isinstance(body["reportList"], list):
        return 400, "reportList is not a list"
    return None


def check_form(body):
    missing = [f for f in ("name", "mobile") if not body.get(f)]
    return (400, "missing " + ", ".join(missing)) if missing else None


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, text, content_type):
        data = text.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def reply(self, code, msg):
        self.answer(200, json.dumps({"code": code, "msg": msg}, ensure_ascii=False), "application/json")

    def do_GET(self):
        title = PAGES.get(self.path)
        if title is None:
            self.answer(404, "not found", "text/plain")
        else:
            self.answer(200, "<html><head><title>%s</title></head><body><h1>%s</h1></body></html>"
                        % (title, title), "text/html")

    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        except ValueError:
            return self.reply(400, "body is not JSON")
        if not isinstance(body, dict):
            return self.reply(400, "body is not a JSON object")
        if self.path == "/v1/api/report":
            refused = check_report(body, self.server.app_id, self.server.app_secret)
            if refused is None:
                reports.append(body["reportList"])
                for event in body["reportList"]:
                    print("report: %s at %s" % (event.get("event"), event.get("occurTimestamp")), flush=True)
        elif self.path == "/api/consult/submit":
            refused = check_form(body)
            if refused is None:
                forms.append(body)
                print("form: " + json.dumps(body, ensure_ascii=False), flush=True)
        else:
            return self.answer(404, "not found", "text/plain")
        if refused is None:
            self.reply(200, "ok")
        else:
            print("refused %s: %s" % (self.path, refused[1]), flush=True)
            self.reply(*refused)

    def log_message(self, fmt, *args):
        pass


def main():
    port, app_id, app_secret = int(sys.argv[1]), sys.argv[2], sys.argv[3]
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.app_id, server.app_secret = app_id, app_secret
    print("stand-in servers on http://127.0.0.1:%d/" % server.server_port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
