package com.renlara.other;

class ServerException extends Exception {
}
