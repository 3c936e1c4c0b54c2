#!/usr/bin/env python3
"""Stub of the laundry app's REST API (standard library only).

Start:  python3 stubs/backend.py [port]      (port: argv[1], else env PORT, else 8765)
Serves /api/<endpoint>, /images/<anything> (a blank PNG) and /maps/api/directions/json.
Data lives in memory, seeded from seed.json beside this file.
Demo customer: demo@freshfold.test / demo1234
"""
import json
import math
import os
import re
import struct
import sys
import threading
import zlib
from datetime import date, datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
    DB = json.load(f)
DB.setdefault("messages", [])
LOCK = threading.Lock()

TAX_PERCENT = 13.0      # the app adds 13% tax to (total - discount)
DRIVER_SPEED_KMH = 30.0

USER_FIELDS = ["id", "first_name", "last_name", "email", "image", "phone", "card_cvc", "card_date", "card_no",
               "postal_code", "offer_status", "street", "suite", "city", "province"]
USER_EDITABLE = ["first_name", "last_name", "phone", "email", "street", "suite", "city", "province", "postal_code",
                 "password", "card_no", "card_cvc", "card_date", "offer_status"]
ADDRESS_EDITABLE = ["street", "plot_number", "city", "state", "postal_code", "phone", "type", "instruction",
                    "lat", "lng"]
ADDRESS_FIELDS = ["id", "user_id"] + ADDRESS_EDITABLE + ["active_status", "status"]
ORDER_FIELDS = ["id", "order_number", "ord_description", "pickup_date", "pickup_time", "dropoff_date",
                "dropoff_time", "delivery_address", "insert_date", "user_feedback_msg", "user_feedback_rating",
                "delivery_status_id"]
SERVICE_FLAGS = ["dry_cleaning", "ironing", "laundering", "washing_n_ironing"]


def make_png(width=64, height=64, rgb=(0xee, 0xee, 0xee)):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    row = b"\x00" + bytes(rgb) * width
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height))
            + chunk(b"IEND", b""))


PNG = make_png()


# ---------------------------------------------------------------- helpers

def reply(status, reason="", data=None, **extra):
    body = {"status": status, "reason": reason, "data": data if data is not None else []}
    body.update(extra)
    return body


def ok(reason="", data=None, **extra):
    return reply("success", reason, data, **extra)


def err(reason, **extra):
    return reply("error", reason, [], **extra)


def num(value, default=0.0):
    try:
        return float(value)
    except (TypeError, ValueError):
        return default


def money(value):
    return "%.2f" % value


def next_id(rows):
    return str(max([int(r["id"]) for r in rows] + [0]) + 1)


def find(rows, **match):
    for r in rows:
        if all(str(r.get(k)) == str(v) for k, v in match.items()):
            return r
    return None


def pick(row, fields):
    return {k: str(row.get(k, "")) for k in fields}


def expired(day):
    try:
        return datetime.strptime(day, "%Y-%m-%d").date() < date.today()
    except (TypeError, ValueError):
        return False


def haversine_km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2)
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def encode_polyline(points):
    out, prev_lat, prev_lng = [], 0, 0
    for lat, lng in points:
        ilat, ilng = int(math.floor(lat * 1e5 + 0.5)), int(math.floor(lng * 1e5 + 0.5))
        for delta in (ilat - prev_lat, ilng - prev_lng):
            v = ~(delta << 1) if delta < 0 else delta << 1
            while v >= 0x20:
                out.append(chr((0x20 | (v & 0x1f)) + 63))
                v >>= 5
            out.append(chr(v + 63))
        prev_lat, prev_lng = ilat, ilng
    return "".join(out)


def user_view(u):
    return pick(u, USER_FIELDS)


def service_line(line):
    svc = find(DB["services"], id=line["service_id"]) or {}
    cat = find(DB["categories"], id=svc.get("category_id", "")) or {}
    qty = int(num(line["qty"]))
    price = num(line["unit_price_at_order"])
    view = {"service_id": str(line["service_id"]), "title": svc.get("title", line.get("title", "")),
            "category_id": svc.get("category_id", ""), "category_title": cat.get("title", ""),
            "qty": str(qty), "unit_price_at_order": money(price), "unit_total_amount": money(price * qty),
            "image": svc.get("image", "")}
    view.update({k: svc.get(k, "0") for k in SERVICE_FLAGS})
    return view


def order_view(o, with_services=False):
    lines = [service_line(s) for s in o["services"]]
    total = sum(num(s["unit_total_amount"]) for s in lines)
    discount = num(o.get("discount_amount"))
    view = pick(o, ORDER_FIELDS)
    view.update(total=money(total), discount_amount=money(discount),
                grand_total=money((total - discount) * (1 + TAX_PERCENT / 100)),
                order_date=o["insert_date"].split(" ")[0],
                delivery_status=DB["statuses"].get(o["delivery_status_id"], ""),
                total_items=str(sum(int(s["qty"]) for s in lines)))
    if with_services:
        view["services"] = lines
    return view


# ---------------------------------------------------------------- endpoints

def login(p):
    u = find(DB["users"], email=p.get("email", "").strip().lower())
    if not u or u["password"] != p.get("password", ""):
        return err("Invalid email or password")
    return ok("Login successful", [user_view(u)])


def sign_up(p):
    email = p.get("email", "").strip().lower()
    if not email or not p.get("password"):
        return err("Email and password are required")
    if find(DB["users"], email=email):
        return err("This email is already registered")
    u = {k: p.get(k, "") for k in USER_EDITABLE}
    uid = next_id(DB["users"])
    u.update(id=uid, email=email, image="", offer_status=p.get("offer_status", "0"), device_token="",
             referred_by=p.get("signupcode", ""),
             referalcode=(re.sub(r"[^A-Za-z]", "", u["first_name"]).upper()[:4] or "USER") + str(1000 + int(uid)))
    DB["users"].append(u)
    return ok("Your account has been created", [user_view(u)])


def update_user(p):
    u = find(DB["users"], id=p.get("id", ""))
    if not u:
        return err("User not found")
    email = p.get("email", u["email"]).strip().lower()
    other = find(DB["users"], email=email)
    if other and other is not u:
        return err("This email is already registered")
    u.update({k: p[k] for k in USER_EDITABLE if k in p})
    u["email"] = email
    return ok("Your profile has been updated", [user_view(u)])


def update_user_token(p):
    u = find(DB["users"], id=p.get("id", ""))
    if not u:
        return err("User not found")
    u["device_token"] = p.get("device_token", "")
    return ok("Token updated")


def address(p):
    rows = [pick(a, ADDRESS_FIELDS) for a in DB["addresses"] if a["user_id"] == p.get("source_id", "")]
    return ok("" if rows else "No address found", rows)


def add_address(p):
    if not find(DB["users"], id=p.get("source_id", "")):
        return err("Please sign in to add an address")
    a = {k: p.get(k, "") for k in ADDRESS_EDITABLE}
    a.update(id=next_id(DB["addresses"]), user_id=p["source_id"], active_status="1", status="1")
    DB["addresses"].append(a)
    return ok("Address added", [pick(a, ADDRESS_FIELDS)])


def update_address(p):
    a = find(DB["addresses"], id=p.get("id", ""))
    if not a or (p.get("source_id") and a["user_id"] != p["source_id"]):
        return err("Address not found")
    a.update({k: p[k] for k in ADDRESS_EDITABLE if k in p})
    return ok("Address updated", [pick(a, ADDRESS_FIELDS)])


def remove_address(p):
    a = find(DB["addresses"], id=p.get("id", ""))
    if not a:
        return err("Address not found")
    DB["addresses"].remove(a)
    return ok("Address removed")


def categories(p):
    return ok("", [pick(c, ["id", "title", "image", "start_from"]) for c in DB["categories"]])


def services(p):
    rows = [dict(s) for s in DB["services"] if s["category_id"] == p.get("cat_id", "")]
    return ok("" if rows else "No services available in this category yet", rows)


def faq_topics(p):
    return ok("", [pick(t, ["id", "title"]) for t in DB["faq_topics"]])


def faqs(p):
    topic = p.get("topic_id", "")
    rows = [f for f in DB["faqs"] if f["topic_id"] == topic]
    return ok("", [pick(f, ["id", "topic_id", "title", "faq_description"]) for f in rows])


def validate_voucher(p):
    code = p.get("code", "").strip()
    v = next((v for v in DB["vouchers"] if v["code"].lower() == code.lower()), None) if code else None
    if not v:
        return err("Invalid voucher code", message="Invalid voucher code", discount=0)
    if expired(v["expires"]):
        return err("This voucher has expired", message="This voucher has expired", discount=0)
    amount = num(p.get("amount"))
    if v["type"] == "percent":
        discount = amount * v["value"] / 100.0
    else:
        discount = min(float(v["value"]), amount)
    discount = round(discount, 2)
    message = "Voucher %s applied: you save $%s" % (v["code"], money(discount))
    return ok(message, [{"code": v["code"], "discount": money(discount)}], message=message, discount=discount)


def new_order(p):
    try:
        o = json.loads(p.get("json", ""), strict=False)["data"][0]
    except (ValueError, KeyError, IndexError, TypeError):
        return err("Invalid order data")
    if not find(DB["users"], id=o.get("cus_id", "")):
        return err("Please sign in to place an order")
    lines = []
    for s in o.get("services") or []:
        qty = int(num(s.get("unit_qty")))
        if qty > 0:
            lines.append({"service_id": str(s.get("sr_id", "")), "title": s.get("sr_title", ""), "qty": str(qty),
                          "unit_price_at_order": money(num(s.get("unit_price_at_order")))})
    if not lines:
        return err("Your cart is empty")
    oid = next_id(DB["orders"])
    order = {k: str(o.get(k, "")) for k in ["address_id", "delivery_address", "delivery_lat", "delivery_lng",
                                             "ord_description", "pickup_date", "pickup_time", "dropoff_date",
                                             "dropoff_time", "discount_code", "token"]}
    order.update(id=oid, order_number="FF%d" % (1000 + int(oid)), user_id=str(o["cus_id"]),
                 discount_amount=money(num(o.get("discount_amount"))),
                 insert_date=datetime.now().strftime("%Y-%m-%d %H:%M:%S"),
                 user_feedback_msg="", user_feedback_rating="", delivery_status_id="1", services=lines)
    DB["orders"].append(order)
    return ok("Your order has been placed. Order ID: " + order["order_number"],
              [{"id": oid, "order_number": order["order_number"]}])


def orders(p):
    rows = [o for o in DB["orders"] if o["user_id"] == p.get("user_id", "")]
    rows.sort(key=lambda o: o["insert_date"], reverse=True)
    return ok("Orders Received" if rows else "No orders yet", [order_view(o) for o in rows])


def ord_detail(p):
    o = find(DB["orders"], id=p.get("ord_id", ""))
    if not o or (p.get("user_id") and o["user_id"] != p["user_id"]):
        return err("Order not found")
    return ok("", [order_view(o, with_services=True)])


def get_order_loc(p):
    o = find(DB["orders"], id=p.get("order_id", "")) or find(DB["orders"], order_number=p.get("order_id", ""))
    if not o:
        return err("Order not found")
    if o["delivery_status_id"] != "4":
        return err("This order is not out for delivery (%s)" % DB["statuses"].get(o["delivery_status_id"], ""))
    olat, olng = num(o["delivery_lat"]), num(o["delivery_lng"])
    dlat, dlng = num(o.get("driver_lat")), num(o.get("driver_lng"))
    km = haversine_km(dlat, dlng, olat, olng)
    minutes = max(1, int(round(km / DRIVER_SPEED_KMH * 60)))
    return ok("Driver is on the way", [{
        "ordr_lat": o["delivery_lat"], "ordr_lng": o["delivery_lng"],
        "driver_lat": o.get("driver_lat", ""), "driver_lng": o.get("driver_lng", ""),
        "km_away": "%.1f km" % km, "approx_time": "%d min%s" % (minutes, "" if minutes == 1 else "s"),
        "driver_contact": o.get("driver_contact", "")}])


def add_user_message(p):
    if not p.get("message", "").strip():
        return err("Message is empty!")
    DB["messages"].append({k: p.get(k, "") for k in ["user_id", "order_id", "issue_title", "message"]})
    return ok("Your message has been sent. Our support team will contact you soon.")


def addrating(p):
    key = p.get("order_id", "")
    o = find(DB["orders"], id=key) or find(DB["orders"], order_number=key)
    if not o:
        return err("Order not found")
    o["user_feedback_rating"] = p.get("rating", "")
    o["user_feedback_msg"] = p.get("review", "")
    return ok("Thank you for your feedback")


def get_code(p):
    u = find(DB["users"], id=p.get("user_id", ""))
    if not u:
        return err("Please sign in to get your referral code")
    return ok("", [{"referalcode": u["referalcode"]}])


def forgot_password(p):
    email = p.get("email", "").strip().lower()
    if not find(DB["users"], email=email):
        return err("No account with this email")
    return ok("A reset link has been sent to " + email)


def promotions(p, host):
    rows = []
    for pr in DB["promotions"]:
        row = pick(pr, ["id", "title", "subtitle", "price", "expiry_date"])
        row["image_url"] = "http://%s/images/promotions/%s" % (host, pr["image"])
        row["is_expired"] = "1" if expired(pr["expiry_date"]) else "0"
        rows.append(row)
    return ok("", rows)


ROUTES = {"login": login, "sign_up": sign_up, "update_user": update_user, "update_user_token": update_user_token,
          "address": address, "add_address": add_address, "update_address": update_address,
          "removeAddress": remove_address, "categories": categories, "services": services,
          "faq_topics": faq_topics, "faqs": faqs, "validate_voucher": validate_voucher, "new_order": new_order,
          "orders": orders, "ord_detail": ord_detail, "get_order_loc": get_order_loc,
          "add_user_message": add_user_message, "addrating": addrating, "get_code": get_code,
          "forgot_password": forgot_password}


def service_faq_page(service_id):
    s = find(DB["services"], id=service_id)
    if not s:
        return 404, "<html><body><p>No FAQ for this service.</p></body></html>"
    return 200, ('<html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
                 "<title>%s</title></head><body>%s</body></html>" % (s["title"], s["faq"]))


def directions(p):
    try:
        olat, olng = [float(x) for x in p["origin"].split(",")]
        dlat, dlng = [float(x) for x in p["destination"].split(",")]
    except (KeyError, ValueError):
        return {"status": "INVALID_REQUEST", "routes": [], "geocoded_waypoints": []}
    # an L-shaped route: along the latitude first, then the longitude
    pts = [(olat, olng), ((olat + dlat) / 2, olng), (dlat, olng), (dlat, (olng + dlng) / 2), (dlat, dlng)]
    steps = []
    for a, b in zip(pts, pts[1:]):
        km = haversine_km(a[0], a[1], b[0], b[1])
        steps.append({"start_location": {"lat": a[0], "lng": a[1]}, "end_location": {"lat": b[0], "lng": b[1]},
                      "distance": {"text": "%.1f km" % km, "value": int(km * 1000)},
                      "duration": {"text": "%d mins" % max(1, round(km / DRIVER_SPEED_KMH * 60)),
                                   "value": int(km / DRIVER_SPEED_KMH * 3600)},
                      "polyline": {"points": encode_polyline([a, b])}, "travel_mode": "DRIVING"})
    km = sum(s["distance"]["value"] for s in steps) / 1000.0
    leg = {"start_location": steps[0]["start_location"], "end_location": steps[-1]["end_location"],
           "distance": {"text": "%.1f km" % km, "value": int(km * 1000)},
           "duration": {"text": "%d mins" % max(1, round(km / DRIVER_SPEED_KMH * 60)),
                        "value": int(km / DRIVER_SPEED_KMH * 3600)},
           "steps": steps}
    return {"geocoded_waypoints": [{"geocoder_status": "OK"}, {"geocoder_status": "OK"}],
            "routes": [{"legs": [leg], "overview_polyline": {"points": encode_polyline(pts)}, "summary": "Stub"}],
            "status": "OK"}


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def params(self):
        url = urlsplit(self.path)
        p = dict(parse_qsl(url.query, keep_blank_values=True))
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        ctype = self.headers.get("Content-Type", "")
        if body and ("x-www-form-urlencoded" in ctype or not ctype):
            p.update(parse_qsl(body, keep_blank_values=True))
        return re.sub(r"/+", "/", url.path), p

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, code=200):
        self.send(code, json.dumps(obj).encode("utf-8"), "application/json; charset=utf-8")

    def handle_any(self):
        path, p = self.params()
        if path.startswith("/images/"):
            return self.send(200, PNG, "image/png")
        if path.rstrip("/") == "/maps/api/directions/json":
            return self.send_json(directions(p))
        if not path.startswith("/api/"):
            return self.send_json(err("Not found"), 404)
        parts = path[len("/api/"):].strip("/").split("/")
        name = parts[0]
        if name == "getservicefaq":
            code, html = service_faq_page(parts[1] if len(parts) > 1 else p.get("id", ""))
            return self.send(code, html.encode("utf-8"), "text/html; charset=utf-8")
        if name == "promotions":
            return self.send_json(promotions(p, self.headers.get("Host") or "%s:%d" % self.server.server_address))
        if name not in ROUTES:
            return self.send_json(err("Unknown endpoint: " + name), 404)
        with LOCK:
            result = ROUTES[name](p)
        return self.send_json(result)

    do_GET = handle_any
    do_POST = handle_any


if __name__ == "__main__":
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("PORT", "8765"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("stub backend ready on http://127.0.0.1:%d/ (demo: demo@freshfold.test / demo1234)" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
