package com.renlara.other;

class ApiAuthException extends Exception {
}
